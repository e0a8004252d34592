/*
 * Declares how a host is asked to show a BaseCommonFragment, with overloads that add an int type
 * and a tag. The shared Null instance implements every method as a no-op, so holders can default
 * to it instead of checking for null.
 */
package com.lorvemex.djs.listener;

import com.lorvemex.djs.ui.base.BaseCommonFragment;

/**
 * Fragment切换
 */
public interface IFragmentSwitcher {

    void switchToFrag(BaseCommonFragment frag);

    void swithToFrag(BaseCommonFragment frag, int type);

    void swithToFrag(BaseCommonFragment frag, int type, String tag);
    /**
     * Null Object
     */
    public static final IFragmentSwitcher Null = new IFragmentSwitcher() {
        @Override
        public void switchToFrag(BaseCommonFragment frag) {}

        @Override
        public void swithToFrag(BaseCommonFragment frag, int type) { }

       @Override
       public void swithToFrag(BaseCommonFragment frag, int type, String tag){
           
       }
    };
}
