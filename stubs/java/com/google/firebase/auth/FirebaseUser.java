/*
 * Stand-in for a Firebase Auth user, which is not served here. The user and its linked credentials
 * live in memory in FirebaseAuth.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final List<AuthCredential> credentials = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        return auth.link(this, credential);
    }

    @NonNull
    public Task<Void> delete() {
        return auth.deleteUser(this);
    }

    List<AuthCredential> getCredentials() {
        return credentials;
    }
}
