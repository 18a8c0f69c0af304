/*
 * Runs a guided overlay screen for surface typing, rendering one step at a time from one of
 * several step lists (tutorial, calibration, hand-tracking and travel prompts, and a second
 * calibration guide). Each incoming intent action, first at creation and then through onNewIntent,
 * picks the list and the step index, and updateContent then shows that step's image, texts,
 * buttons, toggle and progress bar. Button presses run the step's own callback when it has one,
 * and otherwise advance or leave the screen. Calibration progress extras drive the progress bar
 * and a pulsing call-to-action, and the tutorial's toggle writes tile id sets back to the
 * preference store as JSON arrays.
 */
package com.meta.surfacetypingnux

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.facebook.secure.switchoff.DefaultSwitchOffs
import com.lorletix.ocui.theme.OCTheme
import com.lorletix.ocui.view.OCTextInput
import com.lorletix.ocui.view.OCToggle
import com.lorletix.ocui.view.button.OCButton
import com.lorletix.ocui.view.performance.OCProgressBar
import com.lorletix.ocui.view.text.OCTextView
import horizonos.os.preferences.PreferencesManager
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException

class SurfaceTypingNux : Activity() {
  lateinit var heroImage: ImageView
  lateinit var primaryProgressBar: OCProgressBar
  lateinit var ctaContainer: View
  lateinit var ctaIcon: ImageView
  lateinit var ctaText: OCTextView
  lateinit var toggleContainer: View
  lateinit var toggleSwitch: OCToggle
  lateinit var titleText: TextView
  lateinit var bodyText: TextView
  lateinit var bodyText2: TextView
  lateinit var typingTextField: OCTextInput
  lateinit var primaryButton: OCButton
  lateinit var secondaryButton: OCButton

  val TAG = SurfaceTypingNux::class.simpleName
  /**
   * Index into selectedSteps. Intent handlers set it directly, and plain steps move it by one;
   * updateContent treats a value at or past the list size as the end of the flow and finishes.
   */
  var currentStepIndex = 0
  /**
   * Stays null until the first intent is handled, so button presses before then do nothing.
   */
  var selectedSteps: List<NuxStep>? = null
  /**
   * Runs the delayed follow-ups in onNewIntent on the UI thread, where the views and step state
   * are touched.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Created on first use with no locking; this holds because every caller here runs on the main
   * thread (lifecycle methods, click, key and animator callbacks).
   */
  private val preferencesManager: PreferencesManager by lazy(LazyThreadSafetyMode.NONE) {
    getSystemService(PreferencesManager::class.java)
  }

  // Latest calibration progress shown on the progress bar
  var calibrationProgress = 0

  // Latest hands-settling progress reported during calibration
  var handsSettledProgress = 0

  /**
   * One screen of a flow. A null image or body id hides that view, a null secondary text hides the
   * secondary button, and a non-null toggle callback shows the toggle. A non-null primary callback
   * replaces the default advance-or-finish behaviour of the primary button.
   */
  data class NuxStep(
      val heroImageDrawableId: Int?,
      val titleStringId: Int,
      val bodyStringId: Int?,
      val bodyString2Id: Int?,
      val primaryButtonTextStringId: Int,
      val secondaryButtonTextStringId: Int?,
      val onPrimaryButtonSelected: (() -> Unit)?,
      val onSecondaryButtonSelected: (() -> Unit)?,
      val showTypingField: Boolean,
      val onToggleSwitched: ((Boolean) -> Unit)?
  )

  /**
   * Animates drops in calibration progress; it is cancelled before any new value is applied so two
   * writers never fight over the bar.
   */
  var progressAnimator: ValueAnimator? = null
  // Color pulsing for cta icon and text
  var pulseAnimator: ValueAnimator? = null

  /**
   * Set when the last tutorial step starts a recalibration; the next NUX intent reads it to return
   * to that step instead of the first one, and then clears it.
   */
  var fromCalibrateAgain = false

  /**
   * Four-step tutorial. The middle two steps have no primary callback, so the primary button
   * advances them; the last step has none either and, being last, opens settings and finishes.
   */
  val tutorialSteps: List<NuxStep> =
      listOf(
          NuxStep(
              R.drawable.surface_keyboard_nux_01,
              R.string.nux_step_1_title,
              R.string.nux_step_1_body,
              null,
              R.string.next_button_text,
              null,
              {
                // With showTouchpadStep false this skips index 1: from 0 it jumps to 2, and
                // updateContent shortens the step count to match.
                currentStepIndex = if (showTouchpadStep) currentStepIndex + 1 else currentStepIndex + 2
                updateContent()
              },
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_nux_02,
              R.string.nux_step_2_title,
              R.string.nux_step_2_body,
              R.string.nux_step_2_body_2,
              R.string.next_button_text,
              null,
              null,
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_nux_03,
              R.string.nux_step_3_title,
              R.string.nux_step_3_body,
              null,
              R.string.next_button_text,
              null,
              null,
              null,
              false,
              { isToggleOn ->
                if (isToggleOn) {
                  // The sets drop duplicates, so turning the toggle on again does not store the id
                  // twice.
                  userTilesIdSet.add("surface_typing_tile")
                  visibleTileIdSet.add("surface_typing_tile")
                } else {
                  userTilesIdSet.remove("surface_typing_tile")
                  visibleTileIdSet.remove("surface_typing_tile")
                }
                // Both keys are rewritten on every toggle change, each from its own in-memory set
                // loaded in onCreate.
                writeTilesToPrefStore("qc_user_current_tiles_snapshot", userTilesIdSet)
                writeTilesToPrefStore("qc_visible_custom_tile_ids", visibleTileIdSet)
              }),
          NuxStep(
              R.drawable.surface_keyboard_nux_04,
              R.string.nux_step_4_title,
              R.string.nux_step_4_body,
              null,
              R.string.done_button_text,
              R.string.setup_again_button_text,
              null,
              {
                // Starts a new calibration elsewhere and stays on this step; a later NUX intent
                // brings the tutorial back to index 3 through fromCalibrateAgain.
                val intent = Intent("com.lorletix.vrshell.intent.action.CALIBRATE_SURFACE_TYPING")
                intent.putExtra("source", "NuxSetupAgainButton")
                sendBroadcast(intent)
                fromCalibrateAgain = true
                handsSettledProgress = 0
                // Resetting calibrationProgress to 0 as well means the next calibration guide
                // intent starts from step 0 instead of seeing a leftover 100 and jumping to the
                // done step.
                setPrimaryProgressBarProgress(0)
              },
              true,
              null))

  /**
   * Empty until onCreate fills both sets from the preference store; the toggle lambda above reads
   * them only when it runs, after that load.
   */
  var visibleTileIdSet = mutableSetOf<String>()
  var userTilesIdSet = mutableSetOf<String>()

  /**
   * The calibration guide picks among these three by progress: index 0 while the hands are
   * settling, 1 while calibrating, 2 once progress reaches 100. Their primary callbacks only
   * broadcast, so the button never moves the index here.
   */
  val calibrationSteps: List<NuxStep> =
      listOf(
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.calibration_step_1_title,
              null,
              null,
              R.string.cancel_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.calibration_step_2_title,
              null,
              null,
              R.string.cancel_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.calibration_step_3_title,
              null,
              null,
              R.string.done_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null))

  /**
   * Single-step prompt whose two buttons only broadcast the user's choice; the screen stays until
   * another intent arrives.
   */
  val confirmHandsReadySteps: List<NuxStep> =
      listOf(
          NuxStep(
              null,
              R.string.confirm_hands_ready_title,
              R.string.confirm_hands_ready_body,
              null,
              R.string.continue_button_text,
              R.string.cancel_button_text,
              {
                sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_CONFIRM_HANDS_READY"))
              },
              {
                sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_HAND_PROMPT_CANCEL"))
              },
              false,
              null))

  /**
   * Single-step prompt handled the same way: each button broadcasts, and neither advances nor
   * finishes.
   */
  val travelToMRPromptSteps: List<NuxStep> =
      listOf(
          NuxStep(
              null,
              R.string.travel_to_mr_prompt_title,
              R.string.travel_to_mr_prompt_body,
              null,
              R.string.travel_to_mr_button_text,
              R.string.cancel_button_text,
              {
                sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_TRAVEL_TO_MR_ACCEPT"))
              },
              {
                sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_TRAVEL_TO_MR_CANCEL"))
              },
              false,
              null))

  /**
   * Guide steps chosen directly by the step number in the IFS_CALIBRATION_GUIDE extra, not by
   * progress percentages.
   */
  val ifsCalibrationSteps: List<NuxStep> =
      listOf(
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.ifs_calibration_place_hands_title,
              null,
              null,
              R.string.cancel_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.ifs_calibration_adjust_position_title,
              null,
              null,
              R.string.cancel_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.ifs_calibration_move_together_title,
              null,
              null,
              R.string.cancel_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null),
          NuxStep(
              R.drawable.surface_keyboard_calibration,
              R.string.ifs_calibration_hold_still_title,
              null,
              null,
              R.string.cancel_button_text,
              null,
              { sendBroadcast(Intent()) },
              null,
              false,
              null))

  /**
   * Set to true in onCreate before the first intent is handled; it controls both the tutorial skip
   * and the step count shown on the bar.
   */
  var showTouchpadStep = false

  /**
   * A missing key gives an empty string and so an empty set. Malformed JSON is logged and not
   * thrown; entries read before the exception stay in the set.
   */
  private fun getParsedTileIdSet(key: String): MutableSet<String> {
    val jsonString = preferencesManager.getString(key) ?: ""
    val tileIdSet = mutableSetOf<String>()
    if (!jsonString.isEmpty()) {
      try {
        val jsonArray = JSONArray(jsonString)
        for (i in 0 until jsonArray.length()) {
          val tileId = jsonArray.getString(i)
          tileIdSet.add(tileId)
        }
      } catch (e: JSONException) {
        Log.e(TAG, "Error parsing JSON string: $jsonString", e)
      }
    }
    return tileIdSet
  }

  /**
   * Shared by the click listener and the Enter key listener. A null flow or an index outside the
   * list does nothing.
   */
  private fun onPrimaryButtonClicked() {
    val currentSteps = selectedSteps ?: return
    val nuxStep: NuxStep? =
        if (currentStepIndex >= 0 && currentStepIndex < currentSteps.size)
            currentSteps[currentStepIndex]
        else null
    if (nuxStep == null) {
      return
    }

    // A step's own callback always wins, even on the last step, so flows whose steps all have
    // callbacks never reach the settings launch or the advance below.
    if (nuxStep.onPrimaryButtonSelected != null) {
      nuxStep.onPrimaryButtonSelected.invoke()
    } else if (currentStepIndex == currentSteps.size - 1) {
      // On the last step, launch settings page
      val settingsIntent = Intent("com.lorletix.action.SETTINGS")
      settingsIntent.setPackage("com.lorletix.panelapp.settings")
      settingsIntent.putExtra("uri", "/surface_keyboard")
      settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // A failed settings launch is ignored, and the screen still finishes.
      try {
        startActivity(settingsIntent)
      } catch (e: Exception) {}
      finish()
    } else {
      // On all other steps, advance the current step index
      currentStepIndex++
      updateContent()
    }
  }

  /**
   * Keeps calibrationProgress equal to what the bar shows; the drop animation starts from it and
   * onNewIntent compares it with 100.
   */
  private fun setPrimaryProgressBarProgress(progress: Int) {
    calibrationProgress = progress
    primaryProgressBar.setProgress(progress)
  }

  // Fade the CTA icon and text; pulse them while fully visible
  private fun setWaitingForHandsAlpha(alpha: Int) {
    // Alpha is 0 to 255: text colour takes it directly, and the icon takes it scaled to 0 to 1,
    // e.g. 153 gives 0.6.
    ctaText.setTextColor(ctaText.getTextColors().withAlpha(alpha))
    ctaIcon.setAlpha(alpha / 255f)

    // Only a fully opaque value starts the endless 255-to-77 pulse, reversing every 500 ms; the
    // old pulse is cancelled first so animators do not stack. Any lower value stops the pulse so
    // the fade set above stays.
    if (alpha == 255) {
      pulseAnimator?.cancel()
      pulseAnimator =
          ValueAnimator.ofInt(255, 77).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animator ->
              val currentAlpha = animator.getAnimatedValue() as Int

              ctaText.setTextColor(
                  ctaText.getTextColors().withAlpha(currentAlpha))
              ctaIcon.setAlpha(currentAlpha / 255f)
            }
          }
      pulseAnimator?.start()
    } else {
      pulseAnimator?.cancel()
    }
  }

  /**
   * Renders selectedSteps[currentStepIndex] into the views; every intent branch and every plain
   * advance calls it after changing the flow or the index.
   */
  private fun updateContent() {
    val currentSteps = selectedSteps ?: return

    // Handle going past the last step
    // Generally `currentSteps.size` means the last step of the current flow is complete and we
    // should finish()
    if (currentStepIndex >= currentSteps.size) {
      // finish is overridden to broadcast the finished action, so running past the end also
      // reports it.
      finish()
      return
    }

    // Only the tutorial lets this window take focus, which its typing field needs; every other
    // flow is shown not focusable, as the window is from onCreate.
    if (currentSteps == tutorialSteps) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    } else {
      window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    val currentStepInfo = currentSteps[currentStepIndex]

    if (currentStepInfo.heroImageDrawableId == null) {
      heroImage.setVisibility(View.GONE)
    } else {
      heroImage.setImageResource(currentStepInfo.heroImageDrawableId)
      heroImage.setVisibility(View.VISIBLE)
    }

    titleText.setText(getString(currentStepInfo.titleStringId))
    if (currentStepInfo.bodyStringId == null) {
      bodyText.setVisibility(View.GONE)
    } else {
      bodyText.setText(getString(currentStepInfo.bodyStringId))
      bodyText.setVisibility(View.VISIBLE)
    }
    if (currentStepInfo.bodyString2Id == null) {
      bodyText2.setVisibility(View.GONE)
    } else {
      bodyText2.setText(getString(currentStepInfo.bodyString2Id))
      bodyText2.setVisibility(View.VISIBLE)
    }
    primaryButton.setText(getString(currentStepInfo.primaryButtonTextStringId))

    if (currentStepInfo.secondaryButtonTextStringId != null) {
      secondaryButton.setVisibility(View.VISIBLE)
      secondaryButton.setText(getString(currentStepInfo.secondaryButtonTextStringId))
    } else {
      secondaryButton.setVisibility(View.GONE)
    }

    if (currentStepInfo.onToggleSwitched != null) {
      toggleContainer.setVisibility(View.VISIBLE)
      // The listener is replaced on each toggle step and set before setChecked(true), so any
      // change that call makes reaches this step's callback.
      toggleSwitch.setOnCheckedChangeListener { _, isToggleOn ->
        currentStepInfo.onToggleSwitched?.invoke(isToggleOn)
      }
      toggleSwitch.setChecked(true)
    } else {
      toggleContainer.setVisibility(View.GONE)
    }

    // Focus goes to the typing field on steps that show it, otherwise to the primary button, so
    // Enter can press it through the key listener.
    val viewToFocus: View =
        if (currentStepInfo.showTypingField) {
          // Some steps show a text input field; show/hide it and focus it, otherwise focus the
          // primary button
          typingTextField.setVisibility(View.VISIBLE)
          typingTextField
        } else {
          typingTextField.setVisibility(View.GONE)
          primaryButton
        }
    viewToFocus.requestFocus()
    val isCalibrationSteps = currentSteps == calibrationSteps
    val isIfsCalibrationSteps = currentSteps == ifsCalibrationSteps
    // Three bar modes: the calibration guide shows the bar and the call-to-action, the IFS guide
    // hides both, and all other flows hide the call-to-action and show a step counter only when
    // they have more than one step.
    if (!isCalibrationSteps) {
      if (isIfsCalibrationSteps) {
        primaryProgressBar.setVisibility(View.GONE)
        ctaContainer.setVisibility(View.GONE)
      } else {
        ctaContainer.setVisibility(View.GONE)
        if (currentSteps.size > 1) {
          primaryProgressBar.setVisibility(View.VISIBLE)
          primaryProgressBar.setProgressAndFillType(2, 2)
          // Example: the tutorial with showTouchpadStep true at index 2 shows 3 of 4. With it
          // false the total is 3, index 0 shows 1, index 2 shows 2, and index 3 shows 3.
          var totalSteps = currentSteps.size
          var adjustedCurrentStepIndex = currentStepIndex + 1
          if (!showTouchpadStep) {
            totalSteps -= 1
            if (currentStepIndex > 0) {
              adjustedCurrentStepIndex -= 1
            }
          }
          primaryProgressBar.setNumOfSteps(totalSteps)
          primaryProgressBar.setCompletedSteps(adjustedCurrentStepIndex)
        } else {
          primaryProgressBar.setVisibility(View.GONE)
        }
      }
    } else {
      // The calibration guide's bar shows a percentage, set through setPrimaryProgressBarProgress,
      // rather than a step count.
      primaryProgressBar.setVisibility(View.VISIBLE)
      ctaContainer.setVisibility(View.VISIBLE)
      primaryProgressBar.setProgressAndFillType(0, 1)
    }
  }

  /**
   * JSONArray stores each id as a string element; mutableSetOf keeps insertion order, so existing
   * ids keep their order and new ones come last.
   */
  private fun writeTilesToPrefStore(key: String, tileIdSet: Set<String>) {
    preferencesManager.setString(key, JSONArray(tileIdSet).toString())
  }

  /**
   * Every path that ends the screen, including the switch-off path in onCreate and the delayed
   * FINISH, passes through here, and each call sends the broadcast.
   */
  override fun finish() {
    sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_NUX_FINISHED"))
    super.finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The switch-off check runs before any view setup. A failed check still calls super.onCreate,
    // as the framework requires; the return skips all view setup, so no lateinit view is touched.
    if (!DefaultSwitchOffs.generalSwitchOff().check(this, intent, this)) {
      Log.d(TAG, "onCreate method disabled")
      super.onCreate(savedInstanceState)
      finish()
      return
    }
    super.onCreate(savedInstanceState)
    // Starts not focusable; updateContent clears this only for the tutorial.
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    OCTheme.applyTheme(this)
    setContentView(R.layout.surface_typing_nux)
    heroImage = findViewById(R.id.hero_image)
    primaryProgressBar = findViewById(R.id.progress_bar_primary)
    ctaContainer = findViewById(R.id.cta_container)
    ctaIcon = findViewById(R.id.cta_icon)
    ctaText = findViewById(R.id.cta_text)
    toggleContainer = findViewById(R.id.toggle_container)
    toggleSwitch = findViewById(R.id.toggle_dialog_switch)
    titleText = findViewById<TextView>(R.id.title_text)
    bodyText = findViewById<TextView>(R.id.body_text)
    bodyText2 = findViewById<TextView>(R.id.body_text_2)
    typingTextField = findViewById<OCTextInput>(R.id.typing_text_field)
    primaryButton = findViewById<OCButton>(R.id.primary_button)
    secondaryButton = findViewById<OCButton>(R.id.secondary_button)
    // Both buttons resolve the current step at click time, so they always act on whatever flow and
    // index the latest intent set.
    primaryButton.setOnClickListener { onPrimaryButtonClicked() }
    // The secondary button only runs the step's callback; it never advances or finishes on its
    // own.
    secondaryButton.setOnClickListener {
      val currentSteps = selectedSteps ?: return@setOnClickListener
      val nuxStep: NuxStep? =
          if (currentStepIndex >= 0 && currentStepIndex < currentSteps.size)
              currentSteps[currentStepIndex]
          else null
      if (nuxStep != null) {
        if (nuxStep.onSecondaryButtonSelected != null) {
          nuxStep.onSecondaryButtonSelected.invoke()
        }
      }
    }
    // Consuming only the key-down event makes one Enter press act once; the matching key-up
    // returns false.
    primaryButton.setOnKeyListener(
        object : View.OnKeyListener {
          override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
              onPrimaryButtonClicked()
              return true
            }
            return false
          }
        })
    // Must be set before onNewIntent below, because updateContent and the first tutorial step read
    // it.
    showTouchpadStep = true

    // Loaded before the first step is shown, so a toggle callback never writes back empty sets
    // over stored ones.
    userTilesIdSet = getParsedTileIdSet("qc_user_current_tiles_snapshot")
    visibleTileIdSet = getParsedTileIdSet("qc_visible_custom_tile_ids")
    // Starts the call-to-action pulsing; hands-settling updates later fade it.
    setWaitingForHandsAlpha(255)

    // The launch intent goes through the same dispatch as later intents; after the views are bound
    // above, an unknown or missing action finishes straight away.
    onNewIntent(intent)
  }

  /**
   * Cancelling the animators stops their update listeners from writing to the views after
   * destruction.
   */
  override fun onDestroy() {
    super.onDestroy()
    progressAnimator?.cancel()
    pulseAnimator?.cancel()
  }

  /**
   * Each branch sets the flow and index and returns after rendering. Branches that do not return,
   * such as FINISH outside the delayed case or an IFS step number past the end, fall through to
   * the finish() at the bottom, as does any unknown or null action.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    Log.d(TAG, "onNewIntent: ${intent.action}")
    when (intent.action) {
      "com.meta.surfacetypingnux.CALIBRATION_GUIDE",
      "com.meta.surfacetypingnux.MANUAL_CALIBRATION_GUIDE" -> {
        // The index is recomputed below from the stored progress on every update, not stepped from
        // its last value.
        currentStepIndex = 0
        selectedSteps = calibrationSteps
        if (selectedSteps != calibrationSteps) {
          Log.d(
              TAG,
              "Received calibration progress update but not in calibration flow, ignoring")
        } else {
          // The default of -1 makes a missing extra fall into the invalid-value branch, which
          // leaves the stored progress unchanged.
          val newProgress = intent.getIntExtra("calibration_progress", -1)
          val progressString = intent.getStringExtra("calibration_string") ?: "unknown"

          if (newProgress < 0 || newProgress > 100) {
            Log.w(TAG, "Received invalid calibration progress value: $newProgress")
          } else {
            Log.d(TAG, "Updating calibration progress to $newProgress% $progressString")

            if (progressString == "hands_settling_progress") {
              handsSettledProgress = newProgress
              // Fades as the hands settle: 0 gives 255 and restarts the pulse, 40 gives 255 × 0.6
              // = 153, and 100 gives 0.
              val alpha = (255 * ((100 - newProgress).toFloat() / 100)).toInt()
              setWaitingForHandsAlpha(alpha)
            } else if (progressString == "calibration_progress") {
              // Animate decreases of calibration progress
              if (calibrationProgress > newProgress) {
                // A drop still animating stops here; the new one starts from where it got to.
                progressAnimator?.cancel()
                progressAnimator =
                    ValueAnimator.ofInt(calibrationProgress, newProgress).apply {
                      // Five milliseconds per point dropped: a fall from 80 to 30 takes 250 ms.
                      duration = 5L * abs(newProgress - calibrationProgress)
                      interpolator = AccelerateDecelerateInterpolator()
                      addUpdateListener { animator ->
                        val animatedProgress = animator.getAnimatedValue() as Int
                        setPrimaryProgressBarProgress(animatedProgress)
                      }
                    }
                progressAnimator?.start()
              } else {
                // A rise is applied at once, and any running drop animation is cancelled so it
                // cannot pull the bar back down afterwards.
                progressAnimator?.cancel()
                setPrimaryProgressBarProgress(newProgress)
              }
            }
          }
        }
        // For a drop, calibrationProgress changes only as the animation runs, so this check sees
        // the pre-drop value rather than newProgress.
        if (calibrationProgress == 100) {
          currentStepIndex = 2
          updateContent()
          return
        }
        // Stay on the first step until the hands have settled at least halfway
        if (handsSettledProgress < 50) {
          currentStepIndex = 0
          updateContent()
          return
        }
        // Hands have settled at least halfway but calibration is not yet at 100, so the
        // calibrating step is shown.
        currentStepIndex = 1
        updateContent()
        return
      }
      "com.meta.surfacetypingnux.NUX" -> {
        // If in calibration flow and the last step is complete, hide the calibration flow
        if (selectedSteps == calibrationSteps && currentStepIndex == calibrationSteps.size) {
          // The switch to the tutorial makes the re-delivered NUX intent skip this branch one
          // second later and show the tutorial normally.
          selectedSteps = tutorialSteps
          // Delay showing the tutorial so calibration steps fully display
          mainHandler.postDelayed(
              {
                val newIntent = Intent("com.meta.surfacetypingnux.NUX")
                onNewIntent(newIntent)
              },
              1000)
          return
        }
        // Index 3 is the tutorial's last step, the one with the setup-again button that set this
        // flag.
        if (fromCalibrateAgain) {
          // Return to the last tutorial step
          currentStepIndex = 3
          fromCalibrateAgain = false
        } else {
          currentStepIndex = 0
        }
        selectedSteps = tutorialSteps
        updateContent()
        return
      }
      "com.meta.surfacetypingnux.TRAVEL_TO_MR_PROMPT" -> {
        currentStepIndex = 0
        selectedSteps = travelToMRPromptSteps
        updateContent()
        return
      }
      "com.meta.surfacetypingnux.CONFIRM_HANDS_READY" -> {
        // Sets the NUX steps to be the confirm hands ready prompt steps
        currentStepIndex = 0
        selectedSteps = confirmHandsReadySteps
        updateContent()
        return
      }
      "com.meta.surfacetypingnux.HAND_TRACKING_PROMPT" -> {
        // Sets the NUX steps to be the hand tracking prompt steps
        currentStepIndex = 0
        // The prompt is rebuilt on every intent from this preference, so a changed setting takes
        // effect the next time it is shown.
        val autotransitionEnabled =
            preferencesManager.getBoolean("autotransition_hands_controllers")
        // First button text and action
        val firstButtonStringId =
            if (autotransitionEnabled) {
              R.string.cancel_button_text
            } else {
              R.string.switch_to_hand_tracking_button_text
            }
        // The manual branch flips the stored signal value, so every press changes it, then turns
        // hand tracking on; neither branch advances or finishes the screen.
        val onFirstButtonSelected: () -> Unit = {
          if (autotransitionEnabled) {
            // Cancel the hand tracking prompt
            sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_HAND_PROMPT_CANCEL"))
          } else {
            // Manual transition - send signal and enable hand tracking
            preferencesManager.setBoolean(
                "manual_hand_tracking_request_signal",
                !preferencesManager.getBoolean("manual_hand_tracking_request_signal"))
            preferencesManager.setBoolean("hand_tracking_enabled", true)
          }
        }
        val secondButtonStringId =
            if (autotransitionEnabled) {
              null
            } else {
              R.string.cancel_button_text
            }
        val onSecondButtonSelected: (() -> Unit)? =
            if (autotransitionEnabled) {
              null
            } else {
              { // Cancel the hand tracking prompt
                sendBroadcast(Intent("com.lorletix.vrshell.intent.action.SURFACE_TYPING_HAND_PROMPT_CANCEL"))
              }
            }
        val bodyStringId =
            if (autotransitionEnabled) {
              R.string.hand_tracking_prompt_body
            } else {
              R.string.hand_tracking_prompt_body_manual_switch
            }
        // A fresh one-step list each time; updateContent shows no step counter for it because it
        // has only one step.
        val handTrackingPromptSteps: List<NuxStep> =
            listOf(
                NuxStep(
                    null,
                    R.string.hand_tracking_prompt_title,
                    bodyStringId,
                    null,
                    firstButtonStringId,
                    secondButtonStringId,
                    onFirstButtonSelected,
                    onSecondButtonSelected,
                    false,
                    null))

        selectedSteps = handTrackingPromptSteps
        updateContent()
        return
      }
      "com.meta.surfacetypingnux.FINISH" -> {
        // If in calibration flow and the last step is complete, hide the calibration flow
        if (selectedSteps == calibrationSteps && currentStepIndex == calibrationSteps.size) {
          // Delay finishing so calibration steps fully display
          mainHandler.postDelayed({ finish() }, 1000)
          // Returns only for the delayed case; otherwise FINISH falls through to the immediate
          // finish() below.
          return
        }
      }
      "com.meta.surfacetypingnux.IFS_CALIBRATION_GUIDE" -> {
        // Show the IFS calibration step matching the reported progress
        selectedSteps = ifsCalibrationSteps

        // A missing extra gives 0, the first guide step. The flow is switched to this list even
        // when the number is too large and the screen then finishes.
        val stepAsInt = intent.getIntExtra("calibration_progress", 0)
        if (stepAsInt < ifsCalibrationSteps.size) {
          // Values below 0 are clamped to 0, so -2 shows step 0; 3 shows the last step; 4 or more
          // never reaches here.
          currentStepIndex = stepAsInt.coerceIn(0, ifsCalibrationSteps.size - 1)
          updateContent()
          return
        }
      }
    }

    // If intent is unknown - finish
    finish()
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onStop() {
    super.onStop()
  }
}
