package com.valvarel.teltetra.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the JMSDK part's feed fragments; each names its content layout (0 when it inflates its
 * own in onCreateView).
 */
public abstract class BaseFragment2 extends Fragment {

    protected abstract int getContentViewId();
}
