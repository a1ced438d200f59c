package help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zensavan.R

/**
 * The help page the home screen's help button opens over the home content: what the storage
 * blocks and the clean-tool cards show. Back returns to the home screen.
 */
class HelpFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.help_fragment, container, false)
}
