package com.gartetor.login;

/**
 * Stand-in for the library's sign-in server, which is not part of this project: it accepts any
 * non-empty card number and password for a school.
 */
public class SignInClient {

    public boolean signIn(int schoolId, String cardNo, String password) {
        return schoolId > 0 && cardNo != null && !cardNo.isEmpty() && password != null && !password.isEmpty();
    }
}
