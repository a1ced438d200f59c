package com.zensavan.utils.OptimizerUtils

import app.video.CleanCheckStore

/**
 * The tool type the home screen puts under "arg_tool_type" and the detail screens read back: the
 * same enum as CleanCheckStore.CleanCategory, so the cast on the reading side holds.
 */
typealias CleanType = CleanCheckStore.CleanCategory
