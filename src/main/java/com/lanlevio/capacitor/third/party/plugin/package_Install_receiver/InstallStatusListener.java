/*
 * Registers itself as a receiver for package added, removed and replaced broadcasts and turns each
 * one into an event on the channel given at registration. Unregistering uses the context kept at
 * registration, so registration must come first.
 */
package com.lanlevio.capacitor.third.party.plugin.package_Install_receiver;

import android.content.*;

import com.getcapacitor.JSObject;
import com.lanlevio.capacitor.third.party.callback.DefaultMethodChannel;

/** 应用安装状态监听：安装、卸载、更新以事件转给 JS */
public class InstallStatusListener extends BroadcastReceiver {
    private static final InstallStatusListener INSTANCE = new InstallStatusListener();
    private Context context;
    private DefaultMethodChannel channel;

    public static InstallStatusListener getInstance() { return INSTANCE; }

    public void registerInstallStatusListener(Context context, DefaultMethodChannel channel) {
        this.context = context;
        this.channel = channel;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregisterInstallStatusListener() { context.unregisterReceiver(this); }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For the data "package:com.new" the scheme-specific part is "com.new".
        JSObject args = new JSObject().put("packageName", intent.getData().getSchemeSpecificPart());
        if (intent.hasExtra(Intent.EXTRA_REPLACING)) args.put("replacing", intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
        String action = intent.getAction();
        // Any action other than added or removed is reported as onPackageReplaced.
        channel.invokeMethod(action.equals(Intent.ACTION_PACKAGE_ADDED) ? "onPackageAdded"
                : action.equals(Intent.ACTION_PACKAGE_REMOVED) ? "onPackageRemoved" : "onPackageReplaced", args);
    }
}
