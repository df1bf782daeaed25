package com.gartetor.login;

import com.gartetor.util.StringUtil;

/**
 * Stand-in for the library's sign-in server, which is not part of this project: it accepts any
 * non-empty card number and password for a school.
 */
public class SignInClient {

    public boolean signIn(int schoolId, String cardNo, String password) {
        return schoolId > 0 && !StringUtil.isEmpty(cardNo) && !StringUtil.isEmpty(password);
    }
}
