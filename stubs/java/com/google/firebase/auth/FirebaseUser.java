// Stand-in for Firebase Auth's FirebaseUser: the plain anonymous user that the stand-in sign-in gives.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
