/*
 * Singleton bridge between the Android code and the Unity engine. Once a callback is registered,
 * native code pushes key/value messages to Unity through callToUnity, and Unity sends requests
 * back through callToPlatform. Messages sent while no callback is set are dropped without error.
 */
package com.bralanor.nativefeatures.utils;

public class EngineCallBackSystem {

    private static EngineCallBackSystem instance = new EngineCallBackSystem();
    EngineCallback engineCallback;

    private EngineCallBackSystem() {
    }

    public static EngineCallBackSystem getInstance() {
        return instance;
    }

    public EngineCallback getEngineCallback() {
        return engineCallback;
    }

    public void setEngineCallback(EngineCallback callback) {
        engineCallback = callback;
        // Tell Unity whether this is a testing device
        callToUnity("IS_TESTING_DEVICE", NativeUtility.isTestingDevice("com.bralanor.configApp.android"));
        // The launch URL starts as an empty string in NativeData, so it is forwarded only when
        // setLaunchURL stored a non-empty value before this registration.
        String url = NativeData.getLaunchURL();
        if (!url.isEmpty()) {
            callToUnity("LAUNCH_URL", url);
        }
    }

    public void callToUnity(String key, Object val) {
        if (engineCallback != null) {
            engineCallback.platformToUnity(key, val);
        }
    }

    public void callToPlatform(String key, String value) {
        // Only the share key is handled; any other key is ignored.
        if (key.equals("SHARE_THROUGH_OTHER_APP")) {
            NativeData.getActivity().shareThroughOtherApp(value);
        }
    }

    public interface EngineCallback {
        public void platformToUnity(String key, Object val);
    }

}
