/*
 * Turns a tap on one of the clean tool buttons into opening that tool's screen inside the host
 * CleanToolsFragment, with the int kind given at construction picking one of eighteen branches.
 * Most branches first need the tool's group view to be VISIBLE and its scanned path list on the
 * fragment to be non-null. They then build a Bundle holding that list, a title string and a
 * CleanCheckStore.CleanCategory, and hand it with a new detail fragment to
 * MainFragment.replaceFragmentWithEvent on the fragment's child fragment manager. In most of them
 * the screen opens first; then the tool's Lottie button animation is cancelled and hidden, its
 * static icon is shown, and one or two events go to the fragment's HomeViewModel. Everything is
 * read from the fragment at click time: its root view, its path lists, its viewModel and its child
 * fragment manager, so the listener holds nothing beyond kind and the fragment.
 */
package app.home.scan;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zensavan.R;

import java.util.ArrayList;

import app.clean.ui.ToolDetailFileListFragment;
import app.clean.ui.ToolDetailImageListFragment;
import help.HelpFragment;
import kotlin.jvm.internal.Intrinsics;
import app.manager.AppManagerFragment;
import app.video.CleanCheckStore;
import ui.MainFragment;

/**
 * Click handler for the clean tool buttons; {@code kind} selects the tool whose
 * detail screen is opened and whose button animation is replaced by its icon.
 */
public final class CleanToolClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 16 each have their own case, and any other int,
     * negative or above 16, takes the default branch, which opens the documents list. For example,
     * kind 3 reads Tool_7_Group and oldApkPaths and sends CleanStage.OldApk, while kind 17 or -1
     * behaves like the documents button. The group ids do not follow kind order: kind 0 checks
     * Tool_14_Group and kind 5 checks Tool_1_Group, so a new tool needs its own pairing written
     * out.
     */
    public final int kind;
    /**
     * Host fragment whose root view, path list fields, viewModel and child fragment manager are
     * all read afresh on every click. The constructor stores it without a null test; a null
     * reference only fails once a click reaches the check at the top of a branch.
     */
    public final CleanToolsFragment fragment;

    /**
     * Nothing is validated here: any int is accepted for kind, and out-of-range values simply fall
     * to the documents branch when clicked.
     */
    public CleanToolClickListener(CleanToolsFragment cleanToolsFragment, int kind) {
        this.kind = kind;
        this.fragment = cleanToolsFragment;
    }

    /**
     * Runs the branch for kind; the choice depends on kind alone, so the same listener acts the
     * same whichever view it is set on. A branch that passes its checks opens its screen, swaps
     * the button from animation to icon, and sends its events. A failed visibility or null-list
     * check makes the click a no-op, but a missing root view or unset viewModel throws, and any
     * step already taken before the throw stays done.
     */
    @Override
    public final void onClick(View clicked) {
        // Kind to tool, as shown by the category and stage each case sends: 0 audio files, 1
        // camera videos, 2 other videos, 3 old APKs, 4 not installed APKs, 5 cache memory, 6
        // duplicate photos, 7 all applications, 8 help, 9 thumbnails, 10 screenshots, 11 temp
        // files, 12 log files, 13 ads junk, 14 big files, 15 system downloads, 16 archives, and
        // anything else documents.
        switch(this.kind) {
            case 0: {
                // Each case declares its own fragment and view locals inside its own braces, so
                // the same names can repeat across cases without clashing.
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                // Throws before any view is touched if the host reference is null; the message
                // carries the name this$0 as written here.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    // The root view is read here for the visibility test and read again before
                    // every later lookup, so each lookup sees the fragment's view as it is at that
                    // moment rather than a saved copy.
                    View view = fragment.getView();
                    // Only a visible group takes the click, so a click on a hidden or gone group does
                    // nothing. This needs the fragment's view to exist. With no view, the lookup
                    // gives null and getVisibility throws a NullPointerException.
                    if ((view == null ? null : view.findViewById(R.id.Tool_14_Group)).getVisibility() == View.VISIBLE) {
                        // A null list makes the click do nothing visible: no screen opens, the
                        // animation keeps running and no event is sent. A non-null but empty list
                        // still passes, so the screen opens with zero paths.
                        if (fragment.audioPaths != null) {
                            // Each click builds its own Bundle and a new fragment instance;
                            // nothing is reused between clicks.
                            Bundle bundle = new Bundle();
                            // Raw cast of the stored list; if the field holds some other List
                            // type, the cast throws ClassCastException before anything is opened.
                            ArrayList paths = (ArrayList) fragment.audioPaths;
                            // The key has to match the screen opened below: every file list case
                            // in this listener pairs arg_file_list with
                            // ToolDetailFileListFragment, so changing one means changing both.
                            bundle.putStringArrayList("arg_file_list", paths);
                            // The title is looked up on every click through the fragment's own
                            // resources, which needs the fragment to be attached to a context.
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.audio_file_fragment_title));
                            // Enum constants are Serializable, so the category goes in as is under
                            // arg_tool_type; it is the argument that names the tool, since the
                            // list and title are plain strings.
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.AUDIO_FILES);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            // Throws if the child fragment manager came back null, before the
                            // screen is opened.
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // The detail screen goes through the host's child fragment manager,
                            // and the second argument is null in every call this listener makes.
                            // Opening happens before the swap and event, so a throw in a later
                            // step still leaves the screen open.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            // Each lookup re-reads getView and, like the group test, throws
                            // NullPointerException if the view is gone; the cast also throws if
                            // the id belongs to something other than a LottieAnimationView.
                            // Cancelling comes first so the animation is stopped, not just hidden.
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanAudioFilesBtn))).cancelAnimation();
                            // Hiding the animation with GONE and then showing the icon with
                            // VISIBLE swaps the two in place; if only the first step ran neither
                            // would show, and if only the second ran both would.
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanAudioFilesBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanAudioFilesBtn)).setVisibility(View.VISIBLE);
                            // viewModel is read only after the screen opens and the buttons swap,
                            // so if it is still unset the click throws with those steps already
                            // done and no stage event sent.
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // The stage is sent last, after the swap; each tool sends its own.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.AudioFiles.INSTANCE));
                            } else {
                                // The call always throws UninitializedPropertyAccessException, so
                                // the throw null after it is never reached; it only ends the
                                // branch for Java's flow rules.
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            // Null audio list: leave with nothing opened or changed.
                            return;
                        }
                    }

                }
                // Also reached when Tool_14_Group is hidden or gone, which makes the click a
                // no-op.
                return;
            }
            // Camera videos: the same steps as case 0, using Tool_15_Group, cameraVideoPaths, the
            // video_camera_fragment_title string, CAMERA_VIDEO and the CameraVideo button pair.
            case 1: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_15_Group)).getVisibility() == View.VISIBLE) {
                        // As in case 0, a null cameraVideoPaths ends the click before any bundle
                        // is built.
                        if (fragment.cameraVideoPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.cameraVideoPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.video_camera_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.CAMERA_VIDEO);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // Same order as the audio tool: the screen opens, then the button
                            // swap, then the stage event.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanCameraVideoBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanCameraVideoBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanCameraVideoBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // One event only, the CameraVideos stage, sent after the swap.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.CameraVideos.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Other videos: the same single-event pattern, differing from case 1 only in
            // Tool_16_Group, otherVideoPaths, OTHER_VIDEO and the OtherVideo button ids.
            case 2: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_16_Group)).getVisibility() == View.VISIBLE) {
                        // With a null otherVideoPaths the branch returns with the animation still
                        // running.
                        if (fragment.otherVideoPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.otherVideoPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.other_video_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.OTHER_VIDEO);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanOtherVideoBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanOtherVideoBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanOtherVideoBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // Sent after the swap, so an unset viewModel here leaves the icon
                                // already showing.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.OtherVideos.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Old APKs: Tool_7_Group, oldApkPaths, old_apk_fragment_title and OLD_APK, opened in
            // the file list screen with one event after the swap.
            case 3: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_7_Group)).getVisibility() == View.VISIBLE) {
                        if (fragment.oldApkPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.oldApkPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.old_apk_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.OLD_APK);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // Opens ToolDetailFileListFragment, so the list goes under
                            // arg_file_list above, not the image key.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanOldApkBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanOldApkBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanOldApkBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // The stage sent, CleanStage.OldApk, has to pair with the category
                                // OLD_APK put in the bundle.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.OldApk.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Not installed APKs: Tool_8_Group, notInstalledApkPaths and NOT_INSTALLED_APK. Its
            // button ids are lavCleanNIApkBtn and ivCleanNIApkBtn, so a search by the category
            // name will not find them.
            case 4: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_8_Group)).getVisibility() == View.VISIBLE) {
                        // Null notInstalledApkPaths: the click ends with nothing changed.
                        if (fragment.notInstalledApkPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.notInstalledApkPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.not_installed_apk_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.NOT_INSTALLED_APK);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanNIApkBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanNIApkBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanNIApkBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // Single stage event, NotInstalledApk, after the button swap.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.NotInstalledApk.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Cache memory differs from the plain list tools in three ways: there is no path field
            // and no null test, the bundle carries only title and category, and two events are
            // sent, the first one before the button swap.
            case 5: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    // Tool_1_Group gates this tool; only the visibility test stands between the
                    // click and the screen.
                    if ((view == null ? null : view.findViewById(R.id.Tool_1_Group)).getVisibility() == View.VISIBLE) {
                        // No arg_file_list is put, so the file list screen receives a bundle
                        // without that key.
                        Bundle bundle = new Bundle();
                        bundle.putString("arg_fragment_title", fragment.getString(R.string.cache_memory_fragment_title));
                        bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.CACHE_MEMORY);
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                        // The screen opens here, before the viewModel is touched.
                        MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                        // The viewModel is read before the button swap, so if it is unset the
                        // screen is open but the animation keeps running and neither event is
                        // sent.
                        HomeViewModel viewModel = fragment.viewModel;
                        if (viewModel != null) {
                            // Unlike the plain list tools, this branch sends UselessToolNeedClean
                            // before the button swap, naming its useless-files tool.
                            viewModel.events.send(new HomeViewModel.CleanEvent.CheckUselessToolNeedClean(HomeViewModel.UselessFileTool.CacheMemory.INSTANCE));
                            // The swap runs only once the first event has been sent.
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanCacheMemoryBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanCacheMemoryBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanCacheMemoryBtn)).setVisibility(View.VISIBLE);
                            // The field is read a second time for the stage event and checked
                            // again, with the same exception if it is unset.
                            HomeViewModel latestViewModel = fragment.viewModel;
                            if (latestViewModel != null) {
                                latestViewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.CacheMemory.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            // Reached with the cache memory screen already open and the button not
                            // yet swapped.
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }

                }
                return;
            }
            // Duplicate photos opens the image list screen. Inside a visible group every step
            // runs, as this branch has no early return.
            case 6: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    // Tool_17_Group gates this tool.
                    if ((view == null ? null : view.findViewById(R.id.Tool_17_Group)).getVisibility() == View.VISIBLE) {
                        Bundle bundle = new Bundle();
                        // Unlike the other list tools, this list is put without a null check, so a
                        // null duplicatePhotoPaths still goes into the bundle and the screen opens. Image
                        // tools pair the "arg_image_list" key with ToolDetailImageListFragment.
                        bundle.putStringArrayList("arg_image_list", (ArrayList) fragment.duplicatePhotoPaths);
                        bundle.putString("arg_fragment_title", fragment.getString(R.string.duplicated_photo_fragment_title));
                        bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.DUPLICATED_PHOTOS);
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                        // The image screen is paired with the arg_image_list key put above; the
                        // title string and DUPLICATED_PHOTOS go in under the same keys the file
                        // tools use.
                        MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailImageListFragment(), bundle);
                        // Same order as the file tools: screen first, then cancel, hide and show,
                        // then the DuplicatePhotos stage.
                        view = fragment.getView();
                        ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanDuplicatedPhotosBtn))).cancelAnimation();
                        view = fragment.getView();
                        (view == null ? null : view.findViewById(R.id.lavCleanDuplicatedPhotosBtn)).setVisibility(View.GONE);
                        view = fragment.getView();
                        (view == null ? null : view.findViewById(R.id.ivCleanDuplicatedPhotosBtn)).setVisibility(View.VISIBLE);
                        HomeViewModel viewModel = fragment.viewModel;
                        if (viewModel != null) {
                            // One event only, the DuplicatePhotos stage.
                            viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.DuplicatePhotos.INSTANCE));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }

                }
                return;
            }
            // All applications opens AppManagerFragment with a null bundle, so it takes no path
            // list, title or category from here; it is still gated on Tool_0_Group being visible.
            case 7: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_0_Group)).getVisibility() == View.VISIBLE) {
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                        // A new AppManagerFragment is made on every click, and null is passed in
                        // place of arguments.
                        MainFragment.replaceFragmentWithEvent(fragmentManager, null, new AppManagerFragment(), null);
                        view = fragment.getView();
                        ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanAllApplicationBtn))).cancelAnimation();
                        view = fragment.getView();
                        (view == null ? null : view.findViewById(R.id.lavCleanAllApplicationBtn)).setVisibility(View.GONE);
                        view = fragment.getView();
                        (view == null ? null : view.findViewById(R.id.ivCleanAllApplicationBtn)).setVisibility(View.VISIBLE);
                        // One event only, the AllApplications stage, after the swap.
                        HomeViewModel viewModel = fragment.viewModel;
                        if (viewModel != null) {
                            viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.AllApplications.INSTANCE));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }

                }
                return;
            }
            // Help is the only branch with no visibility test, no button swap and no event: it
            // opens HelpFragment with null arguments on every click. The local is typed as
            // Fragment since only getChildFragmentManager is called on it.
            case 8: {
                Fragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentManager fragmentManager = fragment.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                // With no gate, any tap runs this call while the fragment is attached.
                MainFragment.replaceFragmentWithEvent(fragmentManager, null, new HelpFragment(), null);
                return;
            }
            // Thumbnails uses the image list screen like case 6, but unlike it returns early when
            // thumbnailPaths is null.
            case 9: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_3_Group)).getVisibility() == View.VISIBLE) {
                        if (fragment.thumbnailPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.thumbnailPaths;
                            // The image key arg_image_list goes with ToolDetailImageListFragment
                            // below.
                            bundle.putStringArrayList("arg_image_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.thumbnails_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.THUMBNAILS);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailImageListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanThumbnailsBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanThumbnailsBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanThumbnailsBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // Single Thumbnails stage event after the swap.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.Thumbnails.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Screenshots: image list screen, null-checked screenshotPaths, the title from
            // R.string.image_fragment_def_title, and the SCREENSHOTS category.
            case 10: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_6_Group)).getVisibility() == View.VISIBLE) {
                        // Null screenshotPaths: nothing opens and the button keeps animating.
                        if (fragment.screenshotPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.screenshotPaths;
                            bundle.putStringArrayList("arg_image_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.image_fragment_def_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.SCREENSHOTS);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // The image screen is used here too, so the list above goes under
                            // arg_image_list.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailImageListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanScreenshotBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanScreenshotBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanScreenshotBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // The Screenshots stage is sent once the icon is showing.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.Screenshots.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Temp files follows the two-event order of cache memory, but also needs a non-null
            // tempFilePaths, which goes under arg_file_list.
            case 11: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_2_Group)).getVisibility() == View.VISIBLE) {
                        // Null tempFilePaths: return before the bundle, screen or events.
                        if (fragment.tempFilePaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.tempFilePaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.temp_files_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.TEMP_FILES);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // The screen opens before either viewModel read, so it stays open even
                            // if the reads below throw.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            // Sends the TempFiles event before the button swap. viewModel is
                            // read once for each of the two events.
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                viewModel.events.send(new HomeViewModel.CleanEvent.CheckUselessToolNeedClean(HomeViewModel.UselessFileTool.TempFiles.INSTANCE));
                                view = fragment.getView();
                                ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanTempFilesBtn))).cancelAnimation();
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.lavCleanTempFilesBtn)).setVisibility(View.GONE);
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.ivCleanTempFilesBtn)).setVisibility(View.VISIBLE);
                                // Second read of the field for the stage event, checked again on
                                // its own.
                                HomeViewModel latestViewModel = fragment.viewModel;
                                if (latestViewModel != null) {
                                    latestViewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.TempFiles.INSTANCE));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                // Reached with the temp files screen open and the button still
                                // animating, since the swap has not run.
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Log files: the same checks and two-event order as temp files, with Tool_4_Group,
            // logFilePaths, log_file_fragment_title and LOG_FILES.
            case 12: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_4_Group)).getVisibility() == View.VISIBLE) {
                        // A null logFilePaths ends the click with nothing changed.
                        if (fragment.logFilePaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.logFilePaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.log_file_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.LOG_FILES);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // Sends the LogFiles event before the button swap. The stage
                                // event follows it, using a fresh read of viewModel.
                                viewModel.events.send(new HomeViewModel.CleanEvent.CheckUselessToolNeedClean(HomeViewModel.UselessFileTool.LogFiles.INSTANCE));
                                view = fragment.getView();
                                ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanLogFilesBtn))).cancelAnimation();
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.lavCleanLogFilesBtn)).setVisibility(View.GONE);
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.ivCleanLogFilesBtn)).setVisibility(View.VISIBLE);
                                // The LogFiles stage follows the swap, so it is sent with the icon
                                // already showing.
                                HomeViewModel latestViewModel = fragment.viewModel;
                                if (latestViewModel != null) {
                                    latestViewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.LogFiles.INSTANCE));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                // Thrown with the log files screen open and no event sent; the
                                // animation is still running.
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Ads junk: two-event order again, with Tool_5_Group, adsJunkPaths,
            // ads_junk_fragment_title and ADS_JUNKS.
            case 13: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_5_Group)).getVisibility() == View.VISIBLE) {
                        // A null adsJunkPaths leaves everything as it was.
                        if (fragment.adsJunkPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.adsJunkPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.ads_junk_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.ADS_JUNKS);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // Sends the AdsJunk event before the button swap. The stage
                                // event follows it, using a fresh read of viewModel.
                                viewModel.events.send(new HomeViewModel.CleanEvent.CheckUselessToolNeedClean(HomeViewModel.UselessFileTool.AdsJunk.INSTANCE));
                                view = fragment.getView();
                                ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanAdsJunkBtn))).cancelAnimation();
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.lavCleanAdsJunkBtn)).setVisibility(View.GONE);
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.ivCleanAdsJunkBtn)).setVisibility(View.VISIBLE);
                                // The AdsJunk stage event, after the swap, from a second read of
                                // viewModel.
                                HomeViewModel latestViewModel = fragment.viewModel;
                                if (latestViewModel != null) {
                                    latestViewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.AdsJunk.INSTANCE));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                // The ads junk screen is already open here but the button has not
                                // been swapped.
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Worked case for kind 14: if Tool_9_Group is VISIBLE and bigFilePaths holds three
            // paths, the bundle gets those three under arg_file_list together with the
            // big_file_fragment_title string and BIG_FILES. ToolDetailFileListFragment opens,
            // lavCleanBigFilesBtn is stopped and hidden, ivCleanBigFilesBtn is shown, and
            // CleanStage.BigFiles is sent. With bigFilePaths null, the click ends before the
            // bundle is built.
            case 14: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_9_Group)).getVisibility() == View.VISIBLE) {
                        if (fragment.bigFilePaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.bigFilePaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.big_file_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.BIG_FILES);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // Big files uses the single-event order: no CheckUselessToolNeedClean
                            // is sent, only the stage after the swap.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanBigFilesBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanBigFilesBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanBigFilesBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.BigFiles.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // System downloads: two-event order with Tool_10_Group, systemDownloadPaths and
            // SYSTEM_DOWNLOADS. The button ids are shortened to lavCleanSysDownloadBtn and
            // ivCleanSysDownloadBtn.
            case 15: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_10_Group)).getVisibility() == View.VISIBLE) {
                        // Null systemDownloadPaths: return with nothing opened.
                        if (fragment.systemDownloadPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.systemDownloadPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.system_download_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.SYSTEM_DOWNLOADS);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // Sends the SystemDownloads event before the button swap. The stage
                                // event follows it, using a fresh read of viewModel.
                                viewModel.events.send(new HomeViewModel.CleanEvent.CheckUselessToolNeedClean(HomeViewModel.UselessFileTool.SystemDownloads.INSTANCE));
                                view = fragment.getView();
                                ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanSysDownloadBtn))).cancelAnimation();
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.lavCleanSysDownloadBtn)).setVisibility(View.GONE);
                                view = fragment.getView();
                                (view == null ? null : view.findViewById(R.id.ivCleanSysDownloadBtn)).setVisibility(View.VISIBLE);
                                // Read again for the SystemDownloads stage after the swap.
                                HomeViewModel latestViewModel = fragment.viewModel;
                                if (latestViewModel != null) {
                                    latestViewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.SystemDownloads.INSTANCE));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                // Reached with the downloads screen open and the animation still
                                // running.
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Archives: the single-event pattern with Tool_11_Group, archivePaths,
            // archives_fragment_title and ARCHIVES.
            case 16: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_11_Group)).getVisibility() == View.VISIBLE) {
                        // A null archivePaths makes the click a no-op.
                        if (fragment.archivePaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.archivePaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.archives_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.ARCHIVES);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanArchivesBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanArchivesBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanArchivesBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // The Archives stage, sent last.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.Archives.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                return;
            }
            // Any kind outside 0 to 16 lands here, for example -1 or 17, and opens the documents
            // list gated on Tool_12_Group and a non-null documentPaths.
            default: {
                CleanToolsFragment fragment = this.fragment;
                int index = CleanToolsFragment.DEFAULT_TOOL_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                {
                    View view = fragment.getView();
                    if ((view == null ? null : view.findViewById(R.id.Tool_12_Group)).getVisibility() == View.VISIBLE) {
                        // Null documentPaths: nothing opens and no event is sent.
                        if (fragment.documentPaths != null) {
                            Bundle bundle = new Bundle();
                            ArrayList paths = (ArrayList) fragment.documentPaths;
                            bundle.putStringArrayList("arg_file_list", paths);
                            bundle.putString("arg_fragment_title", fragment.getString(R.string.documents_fragment_title));
                            bundle.putSerializable("arg_tool_type", CleanCheckStore.CleanCategory.DOCUMENTS);
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                            // Documents are shown in the file list screen, under arg_file_list
                            // with the DOCUMENTS category.
                            MainFragment.replaceFragmentWithEvent(fragmentManager, null, new ToolDetailFileListFragment(), bundle);
                            view = fragment.getView();
                            ((LottieAnimationView) (view == null ? null : view.findViewById(R.id.lavCleanDocumentsBtn))).cancelAnimation();
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.lavCleanDocumentsBtn)).setVisibility(View.GONE);
                            view = fragment.getView();
                            (view == null ? null : view.findViewById(R.id.ivCleanDocumentsBtn)).setVisibility(View.VISIBLE);
                            HomeViewModel viewModel = fragment.viewModel;
                            if (viewModel != null) {
                                // The Documents stage is sent after the icon swap, as in the other
                                // single-event tools.
                                viewModel.events.send(new HomeViewModel.CleanEvent.UpdateCleanedTools(CleanStage.Documents.INSTANCE));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    }

                }
                // Also reached when Tool_12_Group is not visible, so the click does nothing.
                return;
            }
        }
    }
}
