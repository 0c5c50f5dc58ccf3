/*
 * Account providers a login can be requested for, numbered 0 to 4; each value equals its ordinal,
 * so values()[n] maps a number back.
 */
package com.seldavex.Core.Accounts;

public enum AccountType
{
    EM_AccType_None(0),
    EM_AccType_Google(1),
    EM_AccType_Facebook(2),
    EM_AccType_Apple(3),
    EM_AccType_GYYX(4);


    private int value;
    // Assign the values using the constructor
    private AccountType(int value)
    {
        this.value = value;
    }

    public int value() {return this.value; }
}
