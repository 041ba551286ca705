/*
 * Shows a list screen from a layout looked up by name at runtime and hands the inflated root view
 * to DjjListController, which runs its contents.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.weldatra.paysdk.info.DjjListController;
import com.weldatra.paysdk.utils.ResourceUtil;

public class MCDjjActivity extends MCBaseActivity
{
    DjjListController djjController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int djjLayoutID = ResourceUtil.getLayoutId(MCDjjActivity.this, "activity_mch_djj");
        View view = LayoutInflater.from(MCDjjActivity.this).inflate(djjLayoutID, null);
        setContentView(view);
        djjController = new DjjListController(MCDjjActivity.this, view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Finishes on the back key's down event and still passes the event on to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
