package standin.widget;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Not a stand-in: Robolectric's own TabHost shadow adds each tab indicator to the tab host itself,
 * over the whole screen, instead of to its TabWidget. These shadows (registered in
 * robolectric.properties) leave TabHost and its TabSpec to the framework's code, as on a phone.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** TabHost.TabSpec, the framework's code. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
