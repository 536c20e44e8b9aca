/*
 * Stand-in for the Facebook and Google+ sign-in services, which are not rebuilt here. A plain activity for the
 * action com.cyvaNor.action.SIGN_IN: it shows the account fields (e-mail, first and last name) to fill and a
 * sign-in button that returns them to the caller as the extras "email", "first_name" and "last_name".
 */
package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInActivity extends Activity implements View.OnClickListener {

    public EditText email, firstName, lastName;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extra social_media: 1 Facebook, 2 Google+
        setTitle(getIntent().getIntExtra("social_media", 0) == 1 ? "Facebook" : "Google+");
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        email = field(ll, "E-mail");
        firstName = field(ll, "First name");
        lastName = field(ll, "Last name");
        signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this);
        ll.addView(signIn);
        setContentView(ll);
    }

    private EditText field(LinearLayout ll, String hint) {
        EditText et = new EditText(this);
        et.setHint(hint);
        ll.addView(et);
        return et;
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putExtra("email", email.getText().toString())
                .putExtra("first_name", firstName.getText().toString())
                .putExtra("last_name", lastName.getText().toString()));
        finish();
    }
}
