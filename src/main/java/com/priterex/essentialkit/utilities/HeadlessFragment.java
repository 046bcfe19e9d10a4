/*
 * Lets plain callers get activity results and permission answers as callbacks instead of
 * overriding Activity methods. getInstance finds or adds one fragment per Activity by tag. Each
 * request takes the next code from a counter shared by both kinds of request and stores its
 * listener under that code. The matching override removes the listener and calls it once, and
 * answers with unknown codes are ignored.
 */
package com.priterex.essentialkit.utilities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment without a view, added to the host activity, that starts intents for result and asks
 * for permissions, and hands each answer to its IFragmentResultListener.
 */
public final class HeadlessFragment extends Fragment
{
    private static final String TAG = "com.priterex.essentialkit.HeadlessFragment";

    private final Map<Integer, IFragmentResultListener> listeners = new HashMap<>();
    /**
     * Starts at 1 and only grows, so a code still waiting is not reused within this fragment.
     */
    private int nextRequestCode = 1;

    public static HeadlessFragment getInstance(Activity activity)
    {
        FragmentManager fragmentManager = activity.getFragmentManager();
        HeadlessFragment fragment = (HeadlessFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null)
        {
            fragment = new HeadlessFragment();
            // commitNow attaches the fragment before returning, so the caller can start an intent
            // on it right away.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public void startActivityForResult(Intent intent, IFragmentResultListener listener)
    {
        int requestCode = nextRequestCode++;
        listeners.put(requestCode, listener);
        try
        {
            startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException e)
        {
            Logger.error("No activity for " + intent + ": " + e);
            // With no app to handle the intent, the entry is removed and the listener is answered
            // at once with RESULT_CANCELED and state false.
            listeners.remove(requestCode).onResult(Activity.RESULT_CANCELED, null, false);
        }
    }

    /** Answers RESULT_OK when every permission is granted, else RESULT_CANCELED. */
    public void requestPermissions(String[] permissions, IFragmentResultListener listener)
    {
        int requestCode = nextRequestCode++;
        listeners.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Removing the entry makes each listener fire at most once.
        IFragmentResultListener listener = listeners.remove(requestCode);
        if (listener != null)
        {
            listener.onResult(resultCode, data, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        IFragmentResultListener listener = listeners.remove(requestCode);
        if (listener != null)
        {
            // An empty grantResults counts as a denial; otherwise a single denied entry turns the
            // whole answer into RESULT_CANCELED.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults)
            {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            listener.onResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null, true);
        }
    }
}
