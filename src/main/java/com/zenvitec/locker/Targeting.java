package com.zenvitec.locker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Installed-app targeting of a campaign: its "target_app" field is a boolean expression of
 * package names ("-" not, "&" and, "|" or, parentheses), a name being true when that package is
 * installed. A campaign without the field targets everyone.
 */
class Targeting extends BooleanEvaluator {
    private final PackageManager packageManager;

    Targeting(Context context) {
        this.packageManager = context.getPackageManager();
    }

    boolean isTargetingSucceeded(JSONObject rawCampaign) {
        String expression = rawCampaign.optString("target_app", "");
        if (TextUtils.isEmpty(expression.trim())) {
            return true;
        }
        return evaluateBoolean(expression.replace(" ", ""));
    }

    @Override
    protected Boolean toBoolean(String literal) {
        // Intermediate results come back here as "true" / "false".
        if ("true".equals(literal)) {
            return true;
        }
        if ("false".equals(literal)) {
            return false;
        }
        try {
            packageManager.getPackageInfo(literal, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
