/*
 * Edits the album name of the PathPhoto passed as the serializable extra "pathPhoto". The confirm
 * button writes the new name back through xUtils DbUtils, creating the PathPhoto table first if it
 * is missing.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class EditTitleActivity extends BaseActivity implements View.OnClickListener{

    private PathPhoto pathPhoto;
    private Context context;
    
    public EditText albumNameEdit;
    public Button sureButton;
    private String defaultUserId = "100001";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edittitle_fragment);
		this.context = EditTitleActivity.this;
		albumNameEdit = (EditText) findViewById(R.id.edit_content);
		sureButton = (Button) findViewById(R.id.edit_sure_btn);
		sureButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		if(intent != null){
			pathPhoto = (PathPhoto) intent.getSerializableExtra("pathPhoto");
			albumNameEdit.setText(pathPhoto.albumName);
			// The cursor is placed after the last character of the current name.
			albumNameEdit.setSelection(pathPhoto.albumName.length());
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.edit_sure_btn:
			try {
				DbUtils dbUtils = DbManager.getDbUtils(context);
				// The table is created on demand, so the update below never runs against a missing
				// table.
				if(!dbUtils.tableIsExist(PathPhoto.class)){
					dbUtils.createTableIfNotExist(PathPhoto.class);
				}
				pathPhoto.setAlbumName(albumNameEdit.getText().toString());
				// Only the albumname column is written, on the row whose id matches this photo, so
				// other fields in the object are not saved.
				dbUtils.update(pathPhoto, WhereBuilder.b("id", "=", pathPhoto.getId()), "albumname");
			} catch (DbException e) {
				e.printStackTrace();
				break;
			} 
			// The screen finishes only when the database update succeeded.
			finish();
			break; 
		default:
			break;
		}
	}
}
