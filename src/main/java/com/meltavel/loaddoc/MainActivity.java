/*
 * Hosts the React Native screen named "loaddocs" and ties its lifecycle to several app services.
 * Fields are injected from the application's AppComponent on the first onStart or onStop, not in
 * onCreate. onStart and onStop then connect and disconnect the Google API client and the install
 * referrer connection as a pair. On stop, eviction is scheduled on the entity cache when its
 * configuration asks for it, and each ACTION_UP touch is reported to the event timer before normal
 * dispatch.
 */
package com.meltavel.loaddoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.meltavel.loaddoc.authentication.pscore.PSStatusBarAdjustor;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.perfTracing.EventTimerModule;
import com.meltavel.loaddoc.referrer.InstallReferrerConnection;
import com.facebook.react.ReactActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import io.branch.rnbranch.RNBranchModule;

import javax.inject.Inject;

public final class MainActivity extends ReactActivity {
    public static final int SELECT_PHOTO_RESULT_ID = 1;

    @Inject
    InstallReferrerConnection installReferrerConnection;
    @Inject
    GoogleApiClient googleApiClient;
    @Inject
    Configurator configurator;
    @Inject
    EntityCache entityCache;

    private PSStatusBarAdjustor platformScienceStatusBarAdjustor = null;

    /**
     * Injects the activity's dependencies from the application's AppComponent if they
     * have not been injected yet.
     */
    private void lazyInject() {
        // The null check on this one field stands in for all injected fields, so repeat calls from
        // onStart and onStop do nothing once injection has happened.
        if (googleApiClient == null) {
            MainApplication application = (MainApplication) getApplication();
            AppComponent component = application.getAppComponent();
            component.inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.platformScienceStatusBarAdjustor = new PSStatusBarAdjustor(this);
    }


    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "loaddocs";
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getIntent();
        RNBranchModule.initSession(intent.getData(), this);
        // Must come before the connect calls, which dereference fields that are still null on the
        // first start.
        lazyInject();
        googleApiClient.connect();
        installReferrerConnection.connect();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        RNBranchModule.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Needed here too, because onStop dereferences configurator and entityCache as well as the
        // two connections.
        lazyInject();
        googleApiClient.disconnect();
        installReferrerConnection.disconnect();

        if (configurator.getEntityCacheConfig().getRunUponBackgrounding()) {
            entityCache.scheduleEviction(true);
        }
    }

    /**
     * Handle any customized touch event processing here
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A secondary finger lifting reports ACTION_POINTER_UP plus a pointer index, never
        // ACTION_UP, so this matches once per gesture, when the last pointer leaves the screen.
        if (action == MotionEvent.ACTION_UP) {
            EventTimerModule.touchBegan();
        }
        return super.dispatchTouchEvent( ev );
    }
}
