/*
 * Shows a settings screen whose two radio groups pick the puzzle's row and column counts from 2 to
 * 5. On open it reads the saved counts through SqlDAO and checks the matching buttons. Save writes
 * both counts with SqlDAO.update and closes the screen; cancel closes it without writing. The DAO
 * opened in onCreate is closed in onDestroy.
 */
package mynet.picturex.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class myOption extends Activity {
	private Button btnsave = null;
	private Button btncancel = null;
	private SqlDAO GetDataDAO = null;

	private RadioGroup rgrow = null;
	private RadioButton rbrow2 = null;
	private RadioButton rbrow3 = null;
	private RadioButton rbrow4 = null;
	private RadioButton rbrow5 = null;
	private RadioGroup rgcol = null;
	private RadioButton rbcol2 = null;
	private RadioButton rbcol3 = null;
	private RadioButton rbcol4 = null;
	private RadioButton rbcol5 = null;

	private int row = 3;
	private int col = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.selfset);
		rgrow = (RadioGroup) findViewById(R.id.rgrow);
		rgcol = (RadioGroup) findViewById(R.id.rgcol);

		// Listeners are attached before init_radiobtn runs, so its setChecked calls can also reach
		// rglistener, which keeps row and col in step with the checked buttons.
		rgrow.setOnCheckedChangeListener(rglistener);
		rgcol.setOnCheckedChangeListener(rglistener);

		rbrow2 = (RadioButton) findViewById(R.id.rbrow2);
		rbrow3 = (RadioButton) findViewById(R.id.rbrow3);
		rbrow4 = (RadioButton) findViewById(R.id.rbrow4);
		rbrow5 = (RadioButton) findViewById(R.id.rbrow5);
		rbcol2 = (RadioButton) findViewById(R.id.rbcol2);
		rbcol3 = (RadioButton) findViewById(R.id.rbcol3);
		rbcol4 = (RadioButton) findViewById(R.id.rbcol4);
		rbcol5 = (RadioButton) findViewById(R.id.rbcol5);

		btnsave = (Button) findViewById(R.id.btnsave);
		btncancel = (Button) findViewById(R.id.btncancel);

		btnsave.setOnClickListener(listener);
		btncancel.setOnClickListener(listener);
		GetDataDAO = new SqlDAO(getApplicationContext());
		init_radiobtn();

	}

	@Override
	protected void onDestroy() {
		GetDataDAO.close();
		super.onDestroy();
	}

	/**
	 * One listener serves both groups because all eight button ids are distinct. It is assigned
	 * when the object is built, so it is already set when onCreate registers it.
	 */
	private RadioGroup.OnCheckedChangeListener rglistener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId是按钮组中选中按钮的ID
			switch (checkedId) {
			case R.id.rbrow2:
				row = 2;
				break;
			case R.id.rbrow3:
				row = 3;
				break;
			case R.id.rbrow4:
				row = 4;
				break;
			case R.id.rbrow5:
				row = 5;
				break;
			case R.id.rbcol2:
				col = 2;
				break;
			case R.id.rbcol3:
				col = 3;
				break;
			case R.id.rbcol4:
				col = 4;
				break;
			case R.id.rbcol5:
				col = 5;
				break;
			// Any other id, such as the -1 a group reports when its selection is cleared, resets
			// both counts to 3.
			default:
				row = 3;
				col = 3;
				break;
			}
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btnsave:
				// Saves the counts as last set: first by init_radiobtn from the stored values,
				// then by any button change. Saving without touching a button writes the stored
				// values back, except that a stored value outside 2 to 5 is saved as 3.
				GetDataDAO.update(row, col);
				Toast.makeText(myOption.this, "保存设置成功！", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case R.id.btncancel:
				finish();
				break;
			}
		}
	};

	/**
	 * A stored count outside 2 to 5 is shown by checking that group's 3 button, and row or col is
	 * reset to 3 to match. For example, a stored row of 7 is shown as 3 and saved as 3.
	 */
	private void init_radiobtn() {
		row = GetDataDAO.getrow();
		col = GetDataDAO.getcol();
		switch (row) {
		case 2:
			rbrow2.setChecked(true);
			break;
		case 3:
			rbrow3.setChecked(true);
			break;
		case 4:
			rbrow4.setChecked(true);
			break;
		case 5:
			rbrow5.setChecked(true);
			break;
		default:
			rbrow3.setChecked(true);
			break;
		}

		switch (col) {
		case 2:
			rbcol2.setChecked(true);
			break;
		case 3:
			rbcol3.setChecked(true);
			break;
		case 4:
			rbcol4.setChecked(true);
			break;
		case 5:
			rbcol5.setChecked(true);
			break;
		default:
			rbcol3.setChecked(true);
			break;
		}
	}

}
