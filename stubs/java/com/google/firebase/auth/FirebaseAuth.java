// Stand-in for Firebase Auth's FirebaseAuth (a sign-in service, not rebuilt): anonymous sign-in always
// succeeds, on the main looper, with a plain user that then stays the current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

import stubs.tasks.MainLooperTask;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null before the first sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString());
        }
        final FirebaseUser user = currentUser;
        return new MainLooperTask<AuthResult>(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        }, null);
    }
}
