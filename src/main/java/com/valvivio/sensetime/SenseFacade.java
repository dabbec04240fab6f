/*
 * Static entry point that drives three singleton managers: the license check, SDK service
 * initialization with authentication, and audience renderer setup. Each init method returns true
 * when its manager already reports success. Otherwise it registers the caller's callback, starts
 * the asynchronous work when allowed and returns false, and the callback fires later on the main
 * thread.
 */
package com.valvivio.sensetime;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.sensear.AudienceMaterialRender;
import com.valvivio.sensetime.audience.AudienceRenderManager;
import com.valvivio.sensetime.callback.ActionCallback;
import com.valvivio.sensetime.callback.ReadyCallback;

public class SenseFacade {
    /**
     * 授权校验
     */
    public static void checkLicense(@NonNull Context context) {
        LicenseCheckManager licenseCheckManager = LicenseCheckManager.getInstance();
        // A check starts only while the enabled flag is set, which the running task disables, and
        // while no successful result has been stored.
        if (licenseCheckManager.isLicensed() && !licenseCheckManager.isInitialized()) {
            licenseCheckManager.startCheck(context);
        }
    }


    /**
     * 观众端渲染初始化
     * @return isInitialized 是否完成初始化
     */
    public static boolean initAudienceRender(@NonNull Context context, @Nullable ReadyCallback listener) {
        AudienceRenderManager audienceRenderManager = AudienceRenderManager.getInstance();
        if (audienceRenderManager.isReady()) {
            return true;
        } else {
            // A null listener leaves any previously registered one in place; clearAudienceListener
            // is the way to drop it.
            if(listener != null) {
                audienceRenderManager.setListener(listener);
            }
            if(audienceRenderManager.isEnabled() && !audienceRenderManager.isReady()) {
                audienceRenderManager.startRender(context);
            }
        }
        return false;
    }

    public static
    @Nullable
    AudienceMaterialRender getRenderer() {
        // Null until the render init task has run with a context.
        return AudienceRenderManager.getInstance().getRenderer();
    }

    public static void clearAudienceListener() {
        AudienceRenderManager.getInstance().setListener(null);
    }

    /**
     * 初始化
     *
     * @param actionListener 初始化完成回调
     */
    public static boolean initSense(@NonNull Context context, @Nullable ActionCallback actionListener) {
        if (isActivated()) {
            return true;
        } else {
            if (actionListener != null) {
                SenseServiceManager.getInstance().setListener(actionListener);
            }
            // isInitialized reads the enabled flag that InitTask disables at its start and enables
            // at its end; a failed authentication still re-enables it, so a later call tries
            // again.
            if (isInitialized() && !isActivated()) {
                SenseServiceManager.getInstance().init(context);
            }
        }
        return false;
    }

    public static boolean isInitialized() {
        return SenseServiceManager.getInstance().isInitialized();
    }

    public static boolean isActivated() {
        return SenseServiceManager.getInstance().isAvailable();
    }

    public static void preDownloadMaterials(@NonNull String broadcasterId) {
        // Does nothing before authentication has succeeded; SenseServiceManager further limits the
        // preload to its first call.
        if (isActivated()) {
            SenseServiceManager.getInstance().preDownload(broadcasterId);
        }
    }
}
