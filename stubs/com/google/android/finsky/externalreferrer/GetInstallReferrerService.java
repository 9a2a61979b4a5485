/*
 * Stand-in for the Play Store's install-referrer service (package com.android.vending, action
 * com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE), which the install referrer
 * library's InstallReferrerClient binds to; there is no Play Store here. Its binder answers the
 * client's IGetInstallReferrerService request with the referrer Bundle the store keeps for the
 * app's install: that of an install made in the store itself, with no campaign link.
 */
package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GetInstallReferrerService extends Service {

    public static final String REFERRER = "utm_source=google-play&utm_medium=organic";

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                // The timestamp keys are left unset, so the client reads them as 0.
                answer.putString("install_referrer", REFERRER);
                return answer;
            }
        };
    }
}
