/*
 * Shows a screen of fixed Georgian-language terms as three expandable sections, each with a title
 * and a body text. The list is filled in code, and the adapter is told to refresh once all
 * sections are added. The caller can read the result to see if the user accepted: tapping OK
 * returns RESULT_OK. Leaving by back returns Android's default, RESULT_CANCELED. A boolean intent
 * extra can hide the OK button so the screen is read-only.
 */
package ge.smartwash.smartwash.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.models.TermsAndCondModel;
import ge.smartwash.smartwash.ui.adapters.TermsAndCondAdapter;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.ArrayList;

public class TermsAndCondActivity extends BaseActivity {

    private Button btnOK;
    private ExpandableListView temsListView;
    private TermsAndCondAdapter adapter;
    private ArrayList<TermsAndCondModel> temsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);
        // Runs after setContentView so that any view lookups find this layout's views rather than
        // null.
        initAll();
        UIUtils.showActionBar(this, getSupportActionBar(), "პირობები", true);
    }

    @Override
    void initProperties() {
        btnOK = (Button) findViewById(R.id.btn_terms_and_cond_ok);
        // Defaults to false when the extra is absent, so the button shows unless the caller asks
        // otherwise. GONE also removes the button's space from the layout. Its click listener is
        // still attached but can't be reached.
        if(getIntent().getBooleanExtra("hideButton", false)){
            btnOK.setVisibility(View.GONE);
        }

        // The list is given to the adapter while still empty. The sections are appended
        // afterwards, which is why the adapter is notified at the end.
        temsList = new ArrayList<>();
        temsListView = (ExpandableListView)findViewById(R.id.temsListView);
        adapter = new TermsAndCondAdapter(getBaseContext(), temsList);
        temsListView.setAdapter(adapter);

        // Each model takes a section title and its body. Paragraphs in the body are split by blank
        // lines ("\n\n"). Some of these are followed by a space, so the next paragraph starts
        // indented by one character.
        temsList.add(new TermsAndCondModel("SmartWash-ის პირობები",
                "1.  კომპანია “SmartWash” არის შუამავალი კომპანია, მომხმარებელსა და ავტო სამრეცხაოს " +
                        "შორის, რომელიც უზრუნველყოფს მომხმარებლის მხრიდან, აპლიკაციაში მოცემულ ნებისმიერ ავტო " +
                        "სამრეცხაოზე მხოლოდ ჯავშნის მიღებას \n\n" +
                        "2.  SmartWash-ის მობილური აპლიკაციის მეშვეობით, მომხმარებელს შეუძლია წინასწარ (მინიმუმ ერთი საათით ადრე) ჩაეწეროს აპლიკაციაში მითითებულ ნებისმიერ ავტო სამრეცხაოზე, აირჩიოს მისთვის სასურველი თარიღი და დრო, წინასწარ გადაიხადოს დაჯავშნის ღირებულება და ისარგებლოს ავტო სამრეცხაოს მომსახურებით \n\n " +
                        "3.  დაჯავშნის შემთხვევაში, მომხმარებელი სამრეცხაოზე მისვლისას, ისარგებლებს პრივილეგირებული მომსახურებით \n\n" +
                        "4.  ჯავშნის ღირებულება არის 2 ლარი \n\n " +
                        "5.  თანხის გადაუხდელობის შემთხვევაში ჯავშანი არ დაფიქსირდება \n\n " +
                        "6.  კომპანია ვალდებულია უზრუნველყოს ავტო სამრეცხაოს დროული ინფორმირება ჯავშნის შესახებ"));
        temsList.add(new TermsAndCondModel("მომხმარებლის წესები და პირობები",
                "1.  მომხმარებელმა SmartWash-ის მობილური აპლიკაციის გამოსაყენებლად, უნდა შეიყვანოს " +
                        "მისი პერსონალური მონაცემები: მობილური ტელეფონის ნომერი (სადაც გაეგზავნება ვერიფიკაციის კოდი), " +
                        "ავტომობილის სახელმწიფო სარეგისტრაციო ნომერი და  ავტომობილის ტიპი - რის შედეგადაც " +
                        "მოხდება რეგისტრაცია \n\n " +
                        "2.  რეგისტრაციის გავლის შემდეგ, მომხმარებელმა უნდა აირჩიოს მისთვის სასურველი " +
                        "ავტო სამრეცხაო, მიუთითოს სასურველი თარიღი/დრო და საბანკო ბარათით განახორციელოს ჯავშნის " +
                        "ღირებულების გადახდა \n\n" +
                        "3.  მომხმარებელი ვალდებულია მივიდეს მომსახურების მიღების ადგილზე, არაუგვიანეს " +
                        "დაჯავშნისას მითითებულ დროს \n\n" +
                        "4.  ზუსტ დროდ მიიჩნევა სერვერის დრო(Georgia/Time Zone. Georgian Time UTC+04:00) \n\n " +
                        "5.  იმ შემთხვევაში, თუ მომხმარებელი ვერ ახერხებს ჯავშანში მითითებულ დროს ან ადგილზე მისვლას, " +
                        "დაჯავშნილ დრომდე მინიმუმ 15 წუთით ადრე, მას შეუძლია: \n\n" +
                        "  -- გააუქმოს ჯავშანი. გადახდილი თანხა დარჩება მის account-ზე და სხვა დროს შეძლებს მის გამოყენებას \n\n" +
                        "  -- გადაჯავშნოს. მიუთითოს მისთვის სასურველი სხვა თარიღი და დრო(მინიმუმ ერთი საათით ადრე). " +
                        "გადახდილი თანხა ავტომატურად გადავა სხვა ჯავშანზე. გადაჯავშნა შესაძლებელია მხოლოდ ერთხელ. " +
                        "გადაჯავშნის შემდეგ, ჯავშანი აღარ უქმდება \n\n " +
                        "6.  ჯავშანი ავტომატურად გაუქმდება, მომხმარებლის მხრიდან ნებისმიერი დროით დაგვიანების " +
                        "ან არ მისვლის შემთხვევაში. ასეთ დროს, ჯავშანში გადახდილი თანხა(2ლარი) არ ბრუნდება \n\n "));
        temsList.add(new TermsAndCondModel("მომხმარებლის მონაცემები ",
                "    მომხმარებელი თანხმობას აცხადებს, დამუშავდეს მისი პერსონალური მონაცემები, კერძოდ: \n\n" +

                        "  -- ჩვენ ვიღებთ ვალდებულებას ამ სერვისის ფარგლებში დავამუშაოთ მხოლოდ ის პერსონალური მონაცემები, რომლებიც აუცილებელია მომსახურების გასაწევად. კერძოდ, მობილური ტელეფონის ნომერი, ავტომობილის სახელმწიფო სარეგისტრაციო ნომერი და ავტომობილის ტიპი  \n\n" +
                        "  -- თქვენი საკონტაქტო ინფორმაცია აუცილებელია, რათა გეცნობოთ სერვისის მიღებასთან დაკავშირებული ნებისმიერი ინფორმაცია  \n\n" +
                        "  -- თქვენი ავტომობილის სარეგისტრაციო ნომერი არის აუცილებელი, რათა მომსახურების გაწევა მოხდეს ზუსტად და უშეცდომოდ  \n\n" +
                        "  -- თქვენი ავტომობილის ტიპი არის აუცილებელი, რათა ზუსტად მოხდეს მომსახურების საფასურის შერჩევა "));

        // Needed because the three sections were added after setAdapter. Without it, the list view
        // may keep showing the empty state it saw when attached.
        adapter.notifyDataSetChanged();
    }

    @Override
    void setListeners() {
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks acceptance for an activity started for a result. Only this path sets
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void goBack(View v) {
        // Behaves like the system back key, so the activity closes without setting RESULT_OK and
        // the caller sees the default cancelled result.
        onBackPressed();
    }
}
