/*
 * Runs the privacy consent flow and holds its shared static state. checkConsent shows a waiting
 * dialog (except on CoreLockerActivity), asks PrivacyPolicyApi whether consent is required, and
 * stores the answer in USE_PRIVACY_POLICY. If consent is required, it fetches third-party policy
 * text while none is cached, then opens the consent dialog; dismissing that dialog stores
 * CONSENT_PRIVACY_POLICY and reports CONSENT or DISSENT. The static fields are the one tracked
 * progress dialog and the cached third-party text. The revoke dialog clears the consent flag, and
 * onRevokeConsent forwards revocation to the integrated ad SDKs.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.zenvitec.buzzcore.model.adnetwork.nativead.MobvistaNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MopubNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.SdkUtils;
import com.zenvitec.buzzcore.utils.StringUtils;

public class PrivacyPolicyHelper {

    interface ObtainStateCallback {
        void onObtained(ObtainState state);
    }

    public interface OnFetchSdkItemPrivacyPoliciesListener {
        void onFetchFinished(String privacyPolicy);
    }

    /**
     * DISPENSABLE means the server said no consent is needed, CONSENT and DISSENT carry the user's
     * answer, and NETWORK_ERROR means the policy request failed.
     */
    public enum ObtainState {
        DISPENSABLE,
        CONSENT,
        DISSENT,
        NETWORK_ERROR,
    }

    /**
     * Only one progress dialog is tracked; checkConsent dismisses the previous one before storing
     * a new one.
     */
    static ProgressDialog progressDialog;
    /**
     * Empty until a fetch returns non-empty policy text, and after that only replaced by later
     * non-empty text. While it stays empty, checkConsent fetches again before showing the dialog.
     */
    private static String thirdPartyPolicies = "";

    /**
     * True when the policy is in use and not yet accepted. With neither key stored, the defaults
     * give true && !false, so a fresh install requires consent.
     */
    public static boolean isConsentRequired() {
        return BuzzScreen.getInstance().getPreferenceStore().getBoolean(PrefKey.USE_PRIVACY_POLICY, true) &&
                !BuzzScreen.getInstance().getPreferenceStore().getBoolean(PrefKey.CONSENT_PRIVACY_POLICY, false);
    }

    public static boolean isConsentGranted() {
        return BuzzScreen.getInstance().getPreferenceStore().getBoolean(PrefKey.CONSENT_PRIVACY_POLICY, false);
    }

    /**
     * A failing dismiss is logged and ignored. The field is cleared either way, so the same dialog
     * is not dismissed twice.
     */
    private static void dismissProgressDialog() {
        if (PrivacyPolicyHelper.progressDialog != null) {
            try {
                PrivacyPolicyHelper.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            PrivacyPolicyHelper.progressDialog = null;
        }
    }

    static void checkConsent(final Activity activity, final boolean hasActionBar, final ObtainStateCallback callback) {
        // The locker activity gets no waiting dialog; every other activity gets a cancelable one.
        if (!(activity instanceof CoreLockerActivity)) {
            dismissProgressDialog();
            progressDialog = ProgressDialog.show(activity, null, null, false, true);
            // Transparent window background behind the custom progress view.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.view_simple_waiting_progress);
        }

        PrivacyPolicyApi.callPrivacyPolicy(activity, new PrivacyPolicyApi.PrivacyPolicyCallback() {
            @Override
            public void onResult(final boolean required, final String title, final String body, final String consent) {
                dismissProgressDialog();
                // The requirement flag is stored and broadcast before the finishing check, so it
                // is saved even when no dialog follows.
                BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync(PrefKey.USE_PRIVACY_POLICY, required);

                // If the activity is finishing, the callback is not called on this path.
                if (!activity.isFinishing()) {
                    if (required) {
                        Log.i("PrivacyPolicyHelper", "Consent required");
                        if (StringUtils.isEmpty(thirdPartyPolicies)) {
                            // The listener ignores its argument. showConsentDialog reads the
                            // static cache instead, which the fetch has already updated when the
                            // text was non-empty.
                            fetchPrivacyPolicies(activity, new OnFetchSdkItemPrivacyPoliciesListener() {
                                @Override
                                public void onFetchFinished(String thirdPartyPolicies) {
                                    PrivacyPolicyHelper.showConsentDialog(activity, hasActionBar, title, body, consent, callback);
                                }
                            });
                        } else {
                            PrivacyPolicyHelper.showConsentDialog(activity, hasActionBar, title, body, consent, callback);
                        }
                    } else {
                        Log.i("PrivacyPolicyHelper", "Consent not required");
                        callback.onObtained(ObtainState.DISPENSABLE);
                    }
                }
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                // On error, USE_PRIVACY_POLICY keeps its previous value.
                callback.onObtained(ObtainState.NETWORK_ERROR);
            }
        });
    }

    private static void showConsentDialog(final Activity activity, boolean hasActionBar,
                                          String title, String body, String consent,
                                          final ObtainStateCallback callback) {
        final PrivacyConsentGrantDialog dialog = new PrivacyConsentGrantDialog(activity);
        // When third-party text is cached, it is appended as HTML after a heading. Example: body B
        // and cached text P give B<br><br>heading<br>P, where heading is the localized title
        // string.
        dialog.setContent(
                title,
                !StringUtils.isEmpty(thirdPartyPolicies) ?
                        body.concat(String.format("<br><br>%s<br>", activity.getString(R.string.bs_privacy_consent_third_party_partners_policies_title))).concat(thirdPartyPolicies) :
                        body,
                consent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every dismissal stores the dialog's consent state and reports it through the
                // callback.
                final boolean isConsented = dialog.isConsented();
                BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync(PrefKey.CONSENT_PRIVACY_POLICY, isConsented);
                callback.onObtained(isConsented ? ObtainState.CONSENT : ObtainState.DISSENT);
            }
        });
        dialog.show();
    }

    static void showRevokeDialog(final Context context, boolean hasActionBar, final BuzzScreen.OnConsentRevokeListener listener) {
        final PrivacyConsentRevokeDialog revokeDialog = new PrivacyConsentRevokeDialog(context);
        revokeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only a revoked dismissal clears the flag; this method does not call
                // onRevokeConsent itself.
                if (revokeDialog.isRevoked()) {
                    BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync(PrefKey.CONSENT_PRIVACY_POLICY, false);
                    listener.onConsentRevoked();
                } else {
                    listener.onCancelledByUser();
                }
            }
        });
        revokeDialog.show();
    }

    /**
     * Each integrated ad SDK is told about the revocation separately, so both are told when both
     * are present.
     */
    public static void onRevokeConsent(Context context) {
        if (SdkUtils.hasMopubIntegrated(context)) {
            MopubNativeSdk.onRevokeConsent();
        }
        if (SdkUtils.hasMobvistaIntegrated(context)) {
            MobvistaNativeSdk.onRevokeConsent(context);
        }
    }

    /**
     * Only the Mopub path fetches. Without Mopub, the callback runs at once with null and the
     * cache is left as it was.
     */
    static void fetchPrivacyPolicies(final Context context, final OnFetchSdkItemPrivacyPoliciesListener callback) {
        if (SdkUtils.hasMopubIntegrated(context)) {
            MopubNativeSdk.fetchPrivacyPolicy(context, new CreativeSdk.OnFetchPrivacyPolicyListener() {
                @Override
                public void onFetchFinished(String privacyPolicy) {
                    // An empty result keeps the previous cache, but the callback still runs.
                    if (!StringUtils.isEmpty(privacyPolicy)) {
                        thirdPartyPolicies = privacyPolicy;
                    }

                    if (callback != null) {
                        callback.onFetchFinished(privacyPolicy);
                    }
                }
            });
        } else if (callback != null) {
            callback.onFetchFinished(null);
        }
    }
}
