/*
 * Holds the string resource ids of the two tab titles, in tab order.
 */
package app.agent.ui;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class SectionTitles {
    public static final Integer[] TITLE_RES_IDS = {Integer.valueOf(R.string.personal_info), Integer.valueOf(R.string.account_details)};
}
