package app.home.scan

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import app.ads.AdLoader
import app.ads.AdPlacement
import app.livedata.ToolsPendingState
import app.livedata.ToolsViewModel
import ui.MainFragment

// Home screen fragment that drives the cleaning tools: the per-tool group and loading visuals,
// the camera video, documents, duplicate photo and all-application buttons, and the storage
// permission checks on resume.
class CleanToolsFragment : MainFragment() {

    /**
     * Both view models are lateinit and must be assigned before onResume or a permission result
     * arrives, or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HomeFragmentVM
    lateinit var oopsFileAccessModel: ToolsViewModel

    /**
     * Once true, later resumes skip the deactivate-and-post step. In the code here it is set only
     * on the pre-Android 11 granted path.
     */
    var isCleaning = false
    var emptyAdsManager: AdLoader? = null
    /**
     * Despite its name, this flag gates the storage prompt. On Android 11+ it makes the dialog
     * appear once per fragment instance. On Android 6 to 10 it alternates between resumes.
     */
    var animationEnabled: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new loader is made on every view creation and starts loading at once. onDestroyView
        // destroys it, so the two calls stay paired with the view's lifetime.
        emptyAdsManager = AdLoader(
            requireActivity(),
            AdPlacement.EMPTY_ADS
        ).apply {
            load()
        }
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onDestroyView() {
        emptyAdsManager?.destroy()
        super.onDestroyView()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The 1001 code must match the one passed to requestPermissions in onResume. Results for
        // any other code are dropped.
        when (requestCode) {
            1001 -> {
                // Android delivers empty arrays when the request is interrupted. Without this
                // guard, indexing [0] would throw.
                if(permissions.isNotEmpty()) {
                    // Only the first entry is checked, because the request asks for this single
                    // permission.
                    if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ) {
                        viewModel.cleanEvent.post(HomeFragmentVM.CleanEvent.NoEvent)
                    } else {
                        oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                    }
                }
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    override fun onResume() {
        super.onResume()
        HomeResumeState.resumed = true
        // Android 11+ uses all-files access, which WRITE_EXTERNAL_STORAGE does not grant.
        // isExternalStorageManager exists only from API 30, hence this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if(!isCleaning) {
                    oopsFileAccessModel.deactivate()
                    viewModel.cleanEvent.post(HomeFragmentVM.CleanEvent.NoEvent)
                }
            } else{
                // The dialog needs an attached activity. When the fragment is detached, nothing
                // happens on this resume.
                activity?.let {
                    if(animationEnabled) {
                        // The dialog is shown only on the first resume without access. Later
                        // resumes fall to the else branch, which activates the pending state once,
                        // because animationEnabled is never reset on this path.
                        val alertBuilder: AlertDialog.Builder? = AlertDialog.Builder(it)
                        alertBuilder?.apply {
                            setTitle(R.string.usageAccessPermissionsRequestTitle)
                            setMessage(R.string.allFileAccessPermissionsRequestMessage)
                            setPositiveButton(
                                R.string.usageAccessPermissionsRequestPositiveButton,
                                PermissionDialogListener(this@CleanToolsFragment, 0)
                            )
                            setNegativeButton(
                                R.string.usageAccessPermissionsRequestNegativeButton,
                                PermissionDialogListener(this@CleanToolsFragment, 1)
                            )
                        }
                        alertBuilder?.create()?.show()
                        animationEnabled = false
                    } else{
                        if(!oopsFileAccessModel.active){
                            oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                        }

                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The grant belongs to the app, so the application context gives the same answer as
            // the activity.
            if (ContextCompat.checkSelfPermission(
                    RedCleanerApp.appContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if(!isCleaning) {
                    oopsFileAccessModel.deactivate()
                    viewModel.cleanEvent.post(HomeFragmentVM.CleanEvent.NoEvent)
                    isCleaning = true
                }
            } else {
                activity?.let {
                    // When no rationale is due, no request is made here. The tools go straight to
                    // the Loaded pending state.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // The request is made on every other resume.
                        if(animationEnabled) {
                            // The system dialog pauses the host, so closing it brings another
                            // resume. The toggle stops that resume from requesting again
                            // immediately.
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1001
                            )
                            animationEnabled = false
                        } else {
                            animationEnabled = true
                        }
                    } else {
                      oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                    }
                }
            }
        } else {
            // Below Android 6 the permission is granted at install, so the clean event is posted
            // without any check.
            viewModel.cleanEvent.post(HomeFragmentVM.CleanEvent.NoEvent)
        }
    }

    /**
     * These helpers use view!!, so calling them before onCreateView or after onDestroyView throws.
     */
    fun showTool1Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_1_loadingView).visibility = VISIBLE
    }

    fun hideTool1Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_1_loadingView).visibility = GONE
    }

    fun showTool17Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_17_loadingView).visibility = VISIBLE
    }

    fun hideTool17Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_17_loadingView).visibility = GONE
    }

    fun showTool15Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_15_loadingView).visibility = VISIBLE
    }

    fun hideTool15Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_15_loadingView).visibility = GONE
    }

    fun showTool12Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_12_loadingView).visibility = VISIBLE
    }

    fun hideTool12Loading(){
        view!!.findViewById<ProgressBar>(R.id.pbTool_12_loadingView).visibility = GONE
    }

    fun showTool17Group(){
        view!!.findViewById<Group>(R.id.Tool_17_Group).visibility = VISIBLE
    }

    /**
     * Besides the group, the four duplicate-photo icons and their count are hidden. INVISIBLE
     * keeps their layout space, unlike the group's GONE.
     */
    fun hideTool17Group(){
        view!!.findViewById<Group>(R.id.Tool_17_Group).visibility = GONE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_1).visibility = INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_2).visibility = INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_3).visibility = INVISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.ivDPhotoIcon_4).visibility = INVISIBLE
        view!!.findViewById<TextView>(R.id.additionalDPhotoCnt).visibility = INVISIBLE
    }

    fun showTool15Group(){
        view!!.findViewById<Group>(R.id.Tool_15_Group).visibility = VISIBLE
    }

    fun hideTool15Group(){
        view!!.findViewById<Group>(R.id.Tool_15_Group).visibility = GONE
    }

    fun showTool12Group(){
        view!!.findViewById<Group>(R.id.Tool_12_Group).visibility = VISIBLE
    }

    fun hideTool12Group(){
        view!!.findViewById<Group>(R.id.Tool_12_Group).visibility = GONE
    }

    fun hideTool0Group(){
        view!!.findViewById<Group>(R.id.Tool_0_Group).visibility = GONE
    }

    fun showTool0Group(){
        view!!.findViewById<Group>(R.id.Tool_0_Group).visibility = VISIBLE
    }

    /**
     * This swaps the animation for the static icon. A cleaned result gets the full-cleaned
     * background and label. Otherwise the label is hidden and the default background is used.
     */
    fun updateDuplicatedPhotosButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDuplicatedPhotosBtn).apply {
            visibility = GONE
            h()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDuplicatedPhotosBtn).visibility = VISIBLE
        if(cleaned){
            // view is known non-null here because the lines above already used view!!.
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_full_cleaned_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDuplicatedPhotosBtn),
            )
            view!!.findViewById<TextView>(R.id.tvDuplicatePhotoFullCleanedLabel).visibility = VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.tvDuplicatePhotoFullCleanedLabel).visibility = GONE
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_7_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDuplicatedPhotosBtn),
            )
        }
    }
    /**
     * This reverses updateDuplicatedPhotosButton: the animation is visible again, the static icon
     * and label are hidden, and the default background returns.
     */
    fun resetDuplicatedPhotosButton(){
        view!!.findViewById<TextView>(R.id.tvDuplicatePhotoFullCleanedLabel).visibility = GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDuplicatedPhotosBtn).apply {
            visibility = VISIBLE
            i()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDuplicatedPhotosBtn).visibility = GONE
        BackgroundStyler.setBackground(
                RedCleanerApp,
                R.drawable.clean_tool_btn_7_bg,
                view?.findViewById<FrameLayout>(R.id.flCleanDuplicatedPhotosBtn),
        )
    }

    /**
     * Same steps as updateDuplicatedPhotosButton, applied to the camera video views.
     */
    fun updateCameraVideoButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanCameraVideoBtn).apply {
            visibility = GONE
            h()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanCameraVideoBtn).visibility = VISIBLE
        if(cleaned){
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_full_cleaned_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanCameraVideoBtn),
            )
            view!!.findViewById<TextView>(R.id.tvCameraVideoFullCleanedLabel).visibility = VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.tvCameraVideoFullCleanedLabel).visibility = GONE
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_7_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanCameraVideoBtn),
            )
        }
    }
    fun resetCameraVideoButton(){
        view!!.findViewById<TextView>(R.id.tvCameraVideoFullCleanedLabel).visibility = GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanCameraVideoBtn).apply {
            visibility = VISIBLE
            i()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanCameraVideoBtn).visibility = GONE
        BackgroundStyler.setBackground(
                RedCleanerApp,
                R.drawable.clean_tool_btn_7_bg,
                view?.findViewById<FrameLayout>(R.id.flCleanCameraVideoBtn),
        )
    }

    /**
     * Same steps as updateDuplicatedPhotosButton, applied to the documents views.
     */
    fun updateDocumentsButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDocumentsBtn).apply {
            visibility = GONE
            h()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDocumentsBtn).visibility = VISIBLE
        if(cleaned){
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_full_cleaned_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDocumentsBtn),
            )
            view!!.findViewById<TextView>(R.id.tvDocFullCleanedLabel).visibility = VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.tvDocFullCleanedLabel).visibility = GONE
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_7_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanDocumentsBtn),
            )
        }
    }
    fun resetDocumentsButton(){
        view!!.findViewById<TextView>(R.id.tvDocFullCleanedLabel).visibility = GONE
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanDocumentsBtn).apply {
            visibility = VISIBLE
            i()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanDocumentsBtn).visibility = GONE
        BackgroundStyler.setBackground(
                RedCleanerApp,
                R.drawable.clean_tool_btn_7_bg,
                view?.findViewById<FrameLayout>(R.id.flCleanDocumentsBtn),
        )
    }

    /**
     * Unlike the other buttons, this one has no full-cleaned label and uses no full-cleaned
     * background. cleaned chooses between two of its own backgrounds.
     */
    fun updateAllApplicationButton(cleaned : Boolean){
        view!!.findViewById<LottieAnimationView>(R.id.lavCleanAllApplicationBtn).apply {
            visibility = GONE
            h()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivCleanAllApplicationBtn).visibility = VISIBLE
        if(cleaned){
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_10_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanAllApplicationBtn),
            )
        } else{
            BackgroundStyler.setBackground(
                    RedCleanerApp,
                    R.drawable.clean_tool_btn_12_bg,
                    view?.findViewById<FrameLayout>(R.id.flCleanAllApplicationBtn),
            )
        }
    }
}
