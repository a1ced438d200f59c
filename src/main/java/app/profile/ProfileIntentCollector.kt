/*
 * Turns profile events into uiState updates on the view model. Each load runs on the IO dispatcher
 * and its result is published to uiState. After a yield, the state is reset to Empty.
 * UpdateCleanedSize first adds the new amount to a running total kept in shared preferences. It
 * then republishes both the cleaned size and the used days. Any other event is ignored.
 */
package app.profile

import android.content.Context
import kotlinx.coroutines.yield
import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ProfileIntentCollector(
    private val viewModel: ProfileFragmentVM,
) : FlowCollector<ProfileFragmentVM.ProfileEvent> {

    override suspend fun emit(value: ProfileFragmentVM.ProfileEvent) {
        when (value) {
            ProfileFragmentVM.ProfileEvent.LoadUsedDays -> {
                val usedPeriod = withContext(Dispatchers.IO) {
                    UsedDaysLoader(viewModel)()
                }
                viewModel.uiState.value =
                    ProfileFragmentVM.ProfileState.AppUsedPeriod(usedPeriod)

                // Yielding between publishing the result and resetting to Empty lets other
                // coroutines, such as collectors of uiState, run before the value is overwritten.
                yield()
                viewModel.uiState.value = ProfileFragmentVM.ProfileState.Empty
            }

            ProfileFragmentVM.ProfileEvent.LoadCleanedBytes -> {
                val cleanedBytes = withContext(Dispatchers.IO) {
                    CleanedBytesLoader(viewModel)()
                }
                viewModel.uiState.value =
                    ProfileFragmentVM.ProfileState.AllAppCleanedSize(cleanedBytes)

                yield()
                viewModel.uiState.value = ProfileFragmentVM.ProfileState.Empty
            }

            is ProfileFragmentVM.ProfileEvent.UpdateCleanedSize -> {
                withContext(Dispatchers.IO) {
                    // With a null context nothing is stored, but the reload steps below still run.
                    viewModel.context?.let { context ->
                        val sharedPreference =
                            context.getSharedPreferences(
                                "com.zensavan_UsedStats",
                                Context.MODE_PRIVATE
                            )

                        var totalCleared = sharedPreference.getLong(
                            "total_cleaned_bytes",
                            0L
                        )
                        // For example, a stored 500 plus an incoming 200 gives 700, which is
                        // written back; with no stored value the sum starts from 0.
                        totalCleared += value.cleanedBytes
                        // A negative sum (e.g. after overflow) restarts from the new amount
                        totalCleared =
                            if (totalCleared >= 0L) totalCleared else value.cleanedBytes

                        sharedPreference.edit {
                            putLong("total_cleaned_bytes", totalCleared)
                        }
                    }
                }
                yield()

                // This reload starts only after the preference edit above has finished, so it
                // follows the updated total.
                withContext(Dispatchers.IO) {
                    CleanedBytesLoader(viewModel)()
                }.also {
                    viewModel.uiState.value =
                        ProfileFragmentVM.ProfileState.AllAppCleanedSize(it)

                }
                yield()

                withContext(Dispatchers.IO) {
                    UsedDaysLoader(viewModel)()
                }.also {
                    viewModel.uiState.value =
                        ProfileFragmentVM.ProfileState.AppUsedPeriod(it)
                }
                yield()
                // Ends at Empty like the other handled branches, so each handled event leaves
                // uiState at Empty.
                viewModel.uiState.value = ProfileFragmentVM.ProfileState.Empty
            }

            else -> {}
        }
    }
}
