// Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI). The stand-in's
// share sheet returns no activity result, so forwarded results are only logged.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Config.DEBUG) {
            Log.d("UMShareAPI", "activity result " + requestCode + "/" + resultCode);
        }
    }
}
