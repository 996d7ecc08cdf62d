package app.installs;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * API for the Firebase installation id and its auth token.
 */
public interface InstallationsApi {

  /**
   * @return a {@link Task} for the installation id.
   */
  Task<String> getId();

  /**
   * @param forceRefresh if true, force an auth token refresh.
   * @return a {@link Task} for the installation auth token.
   */
  Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
