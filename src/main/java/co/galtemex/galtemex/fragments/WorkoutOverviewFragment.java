/*
 * Shows one program's exercises, passing each exercise's stored-video flag to the list adapter,
 * starts the workout from a floating button, and downloads or deletes the program's videos from
 * two menu items. downloadStatus, a map from exercise id to stored flag, is the state the adapter,
 * the menu items and download events all read or change. A download passes a chain of checks:
 * network, storage permission on API 23 and later, mounted storage, then Wi-Fi or the user's
 * opt-out of the cellular warning, before VideoDownloader is asked for the videos.
 * VideoDownloadedEvents then mark exercises as stored one at a time.
 */
package co.galtemex.galtemex.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import co.galtemex.galtemex.activity.WorkoutActivity;
import co.galtemex.galtemex.activity.WorkoutListActivity;
import co.galtemex.galtemex.adapters.ExerciseAdapter;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.common.Events;
import co.galtemex.galtemex.common.VideoDownloader;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;
import co.galtemex.galtemex.repository.WorkoutCatalog;
import co.galtemex.galtemex.repository.WorkoutFileStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WorkoutOverviewFragment extends Fragment {

    private Program workout;
    /**
     * Replaced in onCreate by buildDownloadStates; the same map object is handed to the adapter,
     * flipped by deleteVideos and onEvent, and pushed again by refreshExerciseList.
     */
    private Map<String, Boolean> downloadStatus = new HashMap<>();
    private ListView exerciseList;
    /**
     * Null until onCreateOptionsMenu runs, so every menu helper checks it first; item 0 is used as
     * download and item 1 as delete.
     */
    private Menu menu;
    private WorkoutFileStore workoutFileStore;

    /**
     * The id goes under the same key that onSaveInstanceState uses, so onCreate can read it from
     * either bundle.
     */
    public static WorkoutOverviewFragment newInstance(String workoutId) {
        Bundle bundle = new Bundle();
        bundle.putString("co.galtemex.galtemex.workoutId", workoutId);

        WorkoutOverviewFragment fragment = new WorkoutOverviewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
    
    /**
     * Keyed by exercise id, so two exercises sharing an id collapse into one entry; for exercises
     * a, b and c with only a and b on disk the result is {a: true, b: true, c: false}.
     */
    private Map<String, Boolean> buildDownloadStates(Program workout) {
        Map<String, Boolean> downloadStatus = new HashMap<>();
        for (Workout item : workout.getWorkouts()) {
            if(workoutFileStore.hasVideo(item)) {
                downloadStatus.put(item.getId(), true);
            } else {
                downloadStatus.put(item.getId(), false);
            }
        }
        return downloadStatus;
    }
    
    /**
     * Skips the push while the list has not been created; otherwise the adapter receives the
     * current map through setDownloadStates.
     */
    private void refreshExerciseList() {
        if(exerciseList != null) {
            ((ExerciseAdapter)exerciseList.getAdapter()).setDownloadStates(downloadStatus);
        }
    }

    private void setupExerciseList(View view, Program workout, Map<String, Boolean> downloadStatus) {
        exerciseList = (ListView) view.findViewById(R.id.exercise_list_view);

        ExerciseAdapter exerciseAdapter = new ExerciseAdapter(getActivity(), workout, downloadStatus);
        exerciseList.setAdapter(exerciseAdapter);
    }

    private void setupStartButton(View view, final String workoutId) {
        FloatingActionButton startWorkoutButton = (FloatingActionButton) view.findViewById(R.id.workout_overview_fab);

        startWorkoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WorkoutActivity.class);
                intent.putExtra("co.galtemex.galtemex.workoutId", workoutId);

                WorkoutOverviewFragment.this.startActivity(intent);
            }
        });
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok),listener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create().show();

    }

    private void setDeleteEnabled(boolean enabled) {
        if(menu != null) {
            menu.getItem(1).setEnabled(enabled);
        }
    }

    private void setDownloadEnabled(boolean enabled) {
        if(menu != null) {
            menu.getItem(0).setEnabled(enabled);
        }
    }

    /**
     * no_wifi_warning defaults to true, so this returns false until the user ticks the box in the
     * no-Wi-Fi dialog, which stores false; from then on downloads over cellular start without
     * asking.
     */
    private boolean shouldWarnCellular() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return !prefs.getBoolean("no_wifi_warning", true);
    }

    /**
     * Nothing happens when the program's folder is missing. On success every exercise is marked
     * not stored and only download stays enabled; on failure a toast is shown and the map and menu
     * stay unchanged.
     */
    private void deleteVideos() {
        File workoutDir = workoutFileStore.getWorkoutDir(workout);

        if (workoutDir != null && workoutDir.exists()) {
            if (workoutFileStore.deleteFile(workoutDir)) {
                setDeleteEnabled(false);
                setDownloadEnabled(true);
                for(Map.Entry<String, Boolean> entry : downloadStatus.entrySet()) {
                    entry.setValue(false);
                }

                refreshExerciseList();
            } else {
                Toast.makeText(getActivity(), getText(R.string.deletion_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both menu items are disabled while the downloader works; onEvent re-enables delete on the
     * first stored video and download only while a video is still missing.
     */
    private void startDownload() {
        VideoDownloader downloader = VideoDownloader.getInstance(getActivity());
        downloader.downloadVideos(workout);

        setDownloadEnabled(false);
        setDeleteEnabled(false);
    }

    /**
     * Checks run in order: no network shows a toast; below API 23 permissions are granted at
     * install, so storage is checked at once; otherwise the download waits on
     * ensureStoragePermission, and a missing permission resumes later in
     * onRequestPermissionsResult.
     */
    private void setupDownloadMenuItem() {
        if(menu != null) {
            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if(!AppUtils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), getText(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        checkStorageAndDownload();
                        return true;
                    } else if(ensureStoragePermission()) {
                        checkStorageAndDownload();
                        return true;
                    }

                    // false leaves the click unhandled, so it also reaches onOptionsItemSelected.
                    return false;
                }
            });
        }
    }

    private void checkStorageAndDownload() {
        if (!AppUtils.isExternalStorageMounted()) {
            Toast.makeText(getActivity(), getText(R.string.external_storage_not_mounted), Toast.LENGTH_SHORT).show();
        } else if (AppUtils.isWifiConnected(getActivity()) || shouldWarnCellular()) {
            startDownload();
        } else {
            showNoWifiWarning();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean ensureStoragePermission() {
        // Returns true only when the permission is already held; otherwise it asks for it and
        // returns false so the caller stops here.
        int writeStorage = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            // When shouldShowRequestPermissionRationale is false the rationale dialog comes first
            // and the request is sent only on OK; when it is true the request is sent directly.
            // Both use code 123, handled in onRequestPermissionsResult.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.write_external_storage_rationale),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        123);
                            }
                        });
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }

            return false;
        }

        return true;
    }

    private void showNoWifiWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.no_wifi_warning, null);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CheckBox noWifiWarning = (CheckBox)dialogView.findViewById(R.id.no_wifi_warning_pref);
                // Ticking the box stores false under no_wifi_warning, which makes
                // shouldWarnCellular return true next time; OK starts the download either way, and
                // Cancel does nothing.
                if (noWifiWarning.isChecked()) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    editor.putBoolean("no_wifi_warning", false);
                    editor.apply();
                }

                startDownload();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();

    }

    private void setupDeleteMenuItem() {
        if(menu != null) {
            menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Deletes at once with no confirmation; returning false lets
                    // onOptionsItemSelected see the click too.
                    deleteVideos();
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);

        // Must exist before buildDownloadStates below, which asks it about each video.
        workoutFileStore = new WorkoutFileStore(getActivity());

        // A saved state wins over the arguments; both carry the id under the same key, written by
        // onSaveInstanceState and newInstance.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;
        String workoutId = arguments.getString("co.galtemex.galtemex.workoutId");
        workout = WorkoutCatalog.getInstance(getActivity()).findById(workoutId);
        downloadStatus = buildDownloadStates(workout);

        // Paired with unregister in onDestroy, so VideoDownloadedEvents reach onEvent for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_workout_overview, menu);

        // Kept so the helpers can reach items by position after inflation.
        this.menu = menu;

        setupDownloadMenuItem();
        setupDeleteMenuItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_workout_overview, viewGroup, false);

        setupExerciseList(view, workout, downloadStatus);
        setupStartButton(view, workout.getId());

        // containsValue(false) is also false for an empty map, so a program with no exercises
        // disables download too.
        if(!downloadStatus.containsValue(false)) {
            // All videos downloaded, no need to download... disable download menu item
            setDownloadEnabled(false);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Events.VideoDownloadedEvent event) {
        // Events for exercises outside this program are ignored.
        if(downloadStatus.containsKey(event.getExerciseId())) {
            downloadStatus.put(event.getExerciseId(), true);
            refreshExerciseList();
            // A stored video can be deleted; download stays on while any video is missing.
            setDeleteEnabled(true);
            setDownloadEnabled(downloadStatus.containsValue(false));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation opens the list at this program's level and scrolls to its week.
        if(item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(getActivity(), WorkoutListActivity.class);
            // Level comes from getLevel and the list position from getWeek, matching
            // WorkoutListFragment's argument keys.
            intent.putExtra("co.galtemex.galtemex.level", workout.getLevel());
            intent.putExtra("co.galtemex.galtemex.workoutNumber", workout.getWeek());
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStorageAndDownload();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.write_external_storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate when the fragment is recreated.
        outState.putString("co.galtemex.galtemex.workoutId", workout.getId());
    }

}
