/*
 * Declares the host-side lifecycle of a map view. Options are supplied through setOptions or
 * onInflate, the view is built in onCreateView, and the create, resume, pause, stop, save-state,
 * low-memory and destroy events are passed in. getMap hands out the MapDelegate that controls the
 * map itself.
 */
package app.map.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMapOptions;

public abstract interface MapViewDelegate
{
  public abstract MapDelegate getMap() throws RemoteException;

  public abstract void onResume() throws RemoteException;

  public abstract void onStop() throws RemoteException;

  public abstract void onCreate(Bundle paramBundle) throws RemoteException;

  public abstract View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) throws RemoteException;

  public abstract void onSaveInstanceState(Bundle paramBundle) throws RemoteException;

  public abstract boolean isInitialized() throws RemoteException;

  /**
   * setOptions and onAttach are the only methods in this interface that declare no
   * RemoteException.
   */
  public abstract void setOptions(AMapOptions paramAMapOptions);

  public abstract void onAttach(Context paramContext);

  public abstract void onInflate(Activity paramActivity, AMapOptions paramAMapOptions, Bundle paramBundle) throws RemoteException;

  public abstract void onDestroy() throws RemoteException;

  public abstract void onLowMemory() throws RemoteException;

  public abstract void onPause() throws RemoteException;
}
