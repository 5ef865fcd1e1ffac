/*
 * Shows the card application rule list and collects the applicant's agreement before moving on to
 * CreditCardDiscussion. onCreate calls getBundle before bindTitle and bindViews, because both
 * depend on the identity and rule lists it reads from the bundle. bindViews adds one rule view per
 * title and prepares the error text, and onSubmit stops unless validateAll passes. On success it
 * stores the signature in the application data and forwards the second pair of rule lists together
 * with that data.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.StringUtils;

import java.util.ArrayList;

public class CreditCardRule extends RuleBaseActivity {

    private CreditCardApplicationData applicationData;

    /**
     * For example, titles A and B give 請閱讀確認並勾選【A】【B】。; with null titles only the prefix is
     * returned, without the closing period.
     */
    private String buildAgreementText(ArrayList<String> titles) {
        String text = "請閱讀確認並勾選";
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                text += "【" + titles.get(i) + "】";
            }
            text += "。";
        }
        return text;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // ruleUrls is read in step with ruleTitles, so it must be at least as long.
        for (int i = 0; i < ruleTitles.size(); i++) {
            View rule = createRuleView(ruleTitles.get(i), ruleUrls.get(i));
            ruleLayout.addView(rule);
        }

        if (!StringUtils.isEmpty(ruleNote)) {
            ruleCheckText.setText(ruleNote);
        }

        this.signErrorMessage = buildAgreementText(ruleTitles);
    }

    @Override
    protected void onSubmit() {
        if (!validateAll()) {
            return;
        }

        // The signature is written into the parcel before it is bundled, so the next screen
        // receives it.
        applicationData.signature1 = ruleAnswers.getSignature();

        Intent intent = new Intent(this, CreditCardDiscussion.class);
        intent.putExtra("Type", identity);
        // These are the discussion-step lists read in getBundle, passed on unchanged under the
        // same keys.
        intent.putStringArrayListExtra("CardDiscussionRuleTitle", ruleAgreements);
        intent.putStringArrayListExtra("CardDiscussionRuleContentUrl", ruleStatuses);

        Bundle bundle = new Bundle();
        bundle.putParcelable("cData", applicationData);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    protected void bindTitle() {
        signTitle = (identity == ElectronicServiceAgreement.IdentityType.CardFriends) ? "卡友辦卡條款" : "存戶辦卡條款";
        setTitleBar(signTitle, CreditCardMain.titleBarType);
    }

    protected void getBundle() {
        if (myBundle != null) {
            identity = (ElectronicServiceAgreement.IdentityType) myBundle.getSerializable("Type");

            ruleTitles = myBundle.getStringArrayList("CardRuleTitle");
            ruleUrls = myBundle.getStringArrayList("CardRuleContentUrl");

            ruleAgreements = myBundle.getStringArrayList("CardDiscussionRuleTitle");
            ruleStatuses = myBundle.getStringArrayList("CardDiscussionRuleContentUrl");

            ruleNote = myBundle.getString("AgreeStatement");

            // Read from the intent rather than myBundle, though only when myBundle is non-null.
            applicationData = (CreditCardApplicationData) getIntent().getParcelableExtra("cData");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard_rule);
        getBundle();
        bindTitle();
        bindViews();
    }
}
