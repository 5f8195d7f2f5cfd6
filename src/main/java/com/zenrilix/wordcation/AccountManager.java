/*
 * Bridges Facebook login and Firebase Auth to native game code. onFacebookLogin registers a
 * Facebook callback once and starts the login. The activity result must be passed to
 * onActivityResult so that callback fires. A successful Facebook result then flows into
 * signInWithFacebook, which either links the token to the current Firebase user or signs in with
 * it. Outcomes reach native code as FacebookLoginResult ordinals through onFacebookLoginCallback,
 * and onFacebookLogout signs out of both services and falls back to an anonymous Firebase user,
 * with the static WordcationActivity.ignoreAuthenticationChanges flag raised while an account
 * switch is in progress.
 */
package com.zenrilix.wordcation;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

public class AccountManager {
    /**
     * Native code receives these as ordinals (Success 0, Failure 1, Cancelled 2), so the order of
     * the constants is part of the contract with the native side.
     */
    enum FacebookLoginResult {
        FacebookResultSuccess,
        FacebookResultFailure,
        FacebookResultCancelled
    };

    /**
     * Created lazily on the first onFacebookLogin call and kept for the life of the process; while
     * it is null, onActivityResult reports that nothing was handled.
     */
    private static CallbackManager callbackManager;
    /**
     * Both callbacks take a FacebookLoginResult ordinal.
     */
    public static native void onFacebookLoginCallback(int result);
    public static native void onFacebookLogoutCallback(int result);
    public static native void initializeUserManagerWithId(String cloudId);

    /**
     * Turns the Facebook access token into a Firebase credential. With a current Firebase user the
     * credential is linked to that user so its uid stays the same; without one it signs in
     * directly. Completion listeners are bound to WordcationActivity.sActivity.
     */
    private static void signInWithFacebook(LoginResult loginResult) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        if (firebaseUser != null) {
            firebaseUser.linkWithCredential(credential)
                    .addOnCompleteListener(WordcationActivity.sActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d("FacebookLogin", "Firebase linkWithCredential Success!");
                                // Linking keeps the current uid, so the user manager is not
                                // re-initialized on this path.
                                onFacebookLoginCallback(FacebookLoginResult.FacebookResultSuccess.ordinal());
                            } else {
                                Log.w("FacebookLogin", "Firebase linkWithCredential failed... Exception: ", task.getException());
                                // A collision means this Facebook account or its email already
                                // belongs to another Firebase user; for these two error codes the
                                // code switches to that user instead of failing, and any other
                                // error falls through to the failure callback at the end.
                                if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                    FirebaseAuthException exception = (FirebaseAuthUserCollisionException) task.getException();
                                    if (exception.getErrorCode().equals("ERROR_EMAIL_ALREADY_IN_USE")
                                            || exception.getErrorCode().equals("ERROR_CREDENTIAL_ALREADY_IN_USE")) {
                                        // Raised before the switch and cleared first thing in the
                                        // completion callback, on success and failure alike.
                                        WordcationActivity.ignoreAuthenticationChanges = true;
                                        // Captured before signing in, because getCurrentUser
                                        // returns the new user once the sign-in completes.
                                        FirebaseUser oldUser = mAuth.getCurrentUser();
                                        mAuth.signInWithCredential(credential)
                                                .addOnCompleteListener(WordcationActivity.sActivity, new OnCompleteListener<AuthResult>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                                        WordcationActivity.ignoreAuthenticationChanges = false;
                                                        if (task.isSuccessful()) {
                                                            Log.d("FacebookLogin", "Firebase signInWithCredential Success!");
                                                            FirebaseUser newUser = mAuth.getCurrentUser();
                                                            // If the sign-in landed on a different uid, the user
                                                            // the link was attempted on is deleted, and the user
                                                            // manager is re-initialized with the new uid before
                                                            // the native success callback.
                                                            if (!oldUser.getUid().equals(newUser.getUid())) {
                                                                oldUser.delete();
                                                            }
                                                            initializeUserManagerWithId(newUser.getUid());
                                                            onFacebookLoginCallback(FacebookLoginResult.FacebookResultSuccess.ordinal());
                                                        } else {
                                                            Log.w("FacebookLogin", "Firebase signInWithCredential failed... Exception: ", task.getException());
                                                            onFacebookLoginCallback(FacebookLoginResult.FacebookResultFailure.ordinal());
                                                        }
                                                    }
                                                });
                                        // Returning here keeps the failure callback below from
                                        // also firing; the outcome is reported from the nested
                                        // listener instead.
                                        return;
                                    }
                                }
                                onFacebookLoginCallback(FacebookLoginResult.FacebookResultFailure.ordinal());
                            }
                        }
                    });
        } else {
            // No Firebase user exists, so the Facebook credential signs in directly.
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(WordcationActivity.sActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d("FacebookLogin", "Firebase signInWithCredential Success!");
                                FirebaseUser firebaseUser = mAuth.getCurrentUser();
                                // Here the native success callback runs before
                                // initializeUserManagerWithId, the reverse of the order used in
                                // the collision path.
                                onFacebookLoginCallback(FacebookLoginResult.FacebookResultSuccess.ordinal());
                                initializeUserManagerWithId(firebaseUser.getUid());
                            } else {
                                Log.w("FacebookLogin", "Firebase signInWithCredential failed... Exception: ", task.getException());
                                onFacebookLoginCallback(FacebookLoginResult.FacebookResultFailure.ordinal());
                            }
                        }
                    });
        }
    }

    /**
     * Checks only the Facebook SDK's cached token: true when one exists and hasn't expired,
     * whatever the Firebase state is.
     */
    public static boolean isFacebookConnected() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Must be fed the activity's results so the Facebook SDK can deliver login results to the
     * registered callback; it returns false before onFacebookLogin has run or when the SDK does
     * not handle the request code.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The callback is registered only on the first call; later calls reuse it and just start
     * another login asking for public_profile and email read permissions.
     */
    public static void onFacebookLogin() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d("FacebookLogin", "Successful login! Token = " + loginResult.getAccessToken());
                            // Success hands off to Firebase; the native callback comes later, from
                            // signInWithFacebook's listeners.
                            signInWithFacebook(loginResult);
                        }

                        @Override
                        public void onCancel() {
                            Log.d("FacebookLogin", "Login cancelled...");
                            onFacebookLoginCallback(FacebookLoginResult.FacebookResultCancelled.ordinal());
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.w("FacebookLogin", "Login error... Exception: ", exception);
                            onFacebookLoginCallback(FacebookLoginResult.FacebookResultFailure.ordinal());
                        }
                    });
        }
        LoginManager.getInstance().logInWithReadPermissions(WordcationActivity.sActivity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Signs out of Firebase (when signed in) and of Facebook, then signs in anonymously so a
     * Firebase user exists again. The flag stays raised until the anonymous sign-in completes and
     * is cleared before the native logout callback in both branches.
     */
    public static void onFacebookLogout() {
        WordcationActivity.ignoreAuthenticationChanges = true;
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            mAuth.signOut();
        }
        LoginManager.getInstance().logOut();
        // Unlike the login listeners, this listener is not bound to the activity.
        mAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("FacebookLogin", "FirebaseAuth: user is signed in anonymously");

                    FirebaseUser user = mAuth.getCurrentUser();
                    // Analytics and the user manager get the new anonymous id only when a uid is
                    // present; the success callback fires either way.
                    if (user != null && user.getUid() != null) {
                        AnalyticsManager.setFirebaseUserId(user.getUid());
                        initializeUserManagerWithId(user.getUid());
                    }
                    WordcationActivity.ignoreAuthenticationChanges = false;
                    onFacebookLogoutCallback(FacebookLoginResult.FacebookResultSuccess.ordinal());
                } else {
                    Log.w("FacebookLogin", "FirebaseAuth: error signing user in anonymously");
                    WordcationActivity.ignoreAuthenticationChanges = false;
                    onFacebookLogoutCallback(FacebookLoginResult.FacebookResultFailure.ordinal());
                }
            }
        });
    }
}
