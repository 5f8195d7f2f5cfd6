/*
 * Stand-in for Firebase Auth, a sign-in service that is not served here. Users and their linked
 * credentials live in memory; auth state listeners hear the current state when added and each
 * change of the signed-in user, posted to the main looper.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Users live only in memory, so each process starts signed out, while Firebase Auth keeps the
 * signed-in user across restarts.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final List<FirebaseUser> users = new ArrayList<>();
    private final List<AuthStateListener> authStateListeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        // A new anonymous user is made on every call, while Firebase Auth hands back the anonymous
        // user who is already signed in.
        FirebaseUser user = newUser();
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult(user));
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        FirebaseUser user = findHolder(credential);
        if (user == null) {
            user = newUser();
            user.getCredentials().add(credential);
        }
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        authStateListeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    /**
     * Linking a credential this user already holds succeeds as a no-op, while Firebase Auth
     * reports that the provider is already linked.
     */
    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser holder = findHolder(credential);
        if (holder != null && holder != user) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."));
        }
        if (holder == null) {
            user.getCredentials().add(credential);
        }
        return Tasks.forResult(new AuthResult(user));
    }

    Task<Void> deleteUser(FirebaseUser user) {
        users.remove(user);
        if (user == currentUser) {
            setCurrentUser(null);
        }
        return Tasks.forResult(null);
    }

    private FirebaseUser newUser() {
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""));
        users.add(user);
        return user;
    }

    private FirebaseUser findHolder(AuthCredential credential) {
        for (FirebaseUser user : users) {
            if (user.getCredentials().contains(credential)) {
                return user;
            }
        }
        return null;
    }

    private void setCurrentUser(FirebaseUser user) {
        if (user == currentUser) {
            return;
        }
        currentUser = user;
        Handler handler = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : new ArrayList<>(authStateListeners)) {
            handler.post(() -> listener.onAuthStateChanged(this));
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }
}
