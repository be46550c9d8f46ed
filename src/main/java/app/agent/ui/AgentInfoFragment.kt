/*
 * Shows one of two read-only pages of agent details, picked by the "section_number" argument: page
 * 1 shows profile fields and page 2 shows account fields. onCreate stores the section number and
 * the "agent_data" map from the arguments before onCreateView runs. onCreateView then inflates the
 * matching layout and copies map values into TextViews by key.
 */
package app.agent.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

class AgentInfoFragment : Fragment() {
    private var sectionNumber = 0
    private var agentData: HashMap<String, String?>? = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the page defaults to 1, but if arguments exist without the key, getInt
        // returns 0, which matches no branch below.
        sectionNumber = if (arguments != null) requireArguments().getInt("section_number") else 1
        @Suppress("UNCHECKED_CAST")
        agentData = arguments?.getSerializable("agent_data") as HashMap<String, String?>? ?: HashMap()
        val sectionViewModel = ViewModelProvider(this)[SectionViewModel::class.java]
        // Publishes the same index to a ViewModel scoped to this fragment.
        sectionViewModel.sectionIndex.value = arguments?.getInt("section_number") ?: 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView: View? = null
        // Any section other than 1 or 2 leaves rootView null, so the fragment gets no view.
        when (sectionNumber) {
            1 -> {
                rootView = inflater.inflate(R.layout.fragment_agent_profile, container, false)
                rootView.findViewById<TextView>(R.id.tvMemberID).text = agentData!!["MemberID"]
                rootView.findViewById<TextView>(R.id.tvAddress).text = agentData!!["Address"]
                rootView.findViewById<TextView>(R.id.tvEmailID).text = agentData!!["EmailID"]
                rootView.findViewById<TextView>(R.id.tvMobileNumber).text = agentData!!["MobileNumber"]
                rootView.findViewById<TextView>(R.id.tvBranch).text = agentData!!["Branch"]
                rootView.findViewById<TextView>(R.id.tvPANNumber).text = agentData!!["PANNumber"]
                rootView.findViewById<TextView>(R.id.tvAadharNumber).text = agentData!!["AadharNumber"]
            }

            2 -> {
                rootView = inflater.inflate(R.layout.fragment_account_details, container, false)
                rootView.findViewById<TextView>(R.id.tvAccountNumber).text = agentData!!["AccountNumber"]
                rootView.findViewById<TextView>(R.id.tvAccountBalance).text = agentData!!["AccountBalance"]
                rootView.findViewById<TextView>(R.id.tvAccountType).text = agentData!!["AccountType"]
                rootView.findViewById<TextView>(R.id.tvAccountOpeningDate).text = agentData!!["AccountOpeningDate"]
            }
        }
        return rootView
    }
}
