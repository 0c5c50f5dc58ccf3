package cn.mividor.extension.common;

import android.os.Bundle;

/**
 * The answer of an SDK call: complete, error, cancel, or an exception.
 */
public interface GyyxListener {
    void onComplete(Bundle bundle);

    void onError(Bundle bundle);

    void onCancel();

    void onException(Exception e);
}
