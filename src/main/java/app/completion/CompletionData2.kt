package app.completion

import app.ads.AdPlacement

/**
 * Mirrors the fragment's arguments; backgroundColor is only a parameter, not a stored property.
 */
class CompletionData2 (
  val animationAssetName: String,
  val counterType: Int,
  val cleanDescription: String,
  val enumeratedValue: Long,
  val canShowEnumerated: Boolean,
  val interstitialId: AdPlacement,
  val nativeId: AdPlacement,
  backgroundColor: Int,
  val extras: CompletionData?,
  val endAnimIcon: Int,
)

/** The speed booster's name for the completion screen data. */
typealias CompletionScreenData = CompletionData2
