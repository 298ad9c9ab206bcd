/*
 * Empty shadow classes whose only effect is to register themselves for TabHost and TabSpec in
 * place of Robolectric's own shadows.
 */
package com.ixtetor.belroza;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (and with RealTabSpec its ShadowTabSpec), which keep tabs in a
 * list of their own and add no indicator views to the TabWidget: with these the framework's TabHost code
 * runs as on a device (MainActivity reads the tab views). Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * It declares no methods, so no TabSpec behaviour is replaced and the framework's own code
     * runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
