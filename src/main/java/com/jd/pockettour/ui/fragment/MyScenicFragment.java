/*
 * Lists one user's photos for a single scenic area from the local database. onCreate takes the
 * scenic id from the arguments. onCreateView inflates the scroll layout and then calls loadPhotos.
 * loadPhotos groups path_photo rows for the fixed user id and this scenic id by date and spot.
 * Each group becomes a PathPhoto with its photo count. A second query per group then fetches that
 * spot's rows for that date, newest first.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 景区图片列表Fragment，主要用于显示某个景区下的所有图片<br>
 */
public class MyScenicFragment extends BaseFragment {

    /**
     * This fixed user id is bound into both queries.
     */
    private String userId = "100001";   
    private Context context;
    private MainActivity mainActivity;
    
     /**
     * 暂存从数据库里面查出来的图片信息，避免重新查询数据库
     */
    private List<PathPhoto> photos = null;
    private String scenicId;
    private HashMap<PathPhoto, List<DbModel>> photoGroups = new HashMap<PathPhoto, List<DbModel>>();

    private LinearLayout dataLayout;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached in onCreate, so getActivity() returns the host here.
        // The cast requires a MainActivity.
        mainActivity = (MainActivity) getActivity();

        // 得到传来的数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 景区id，查询数据库时需要
            scenicId = arguments.getString("scenicId");
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myscenic_fragment, container, false);
        // loadPhotos uses the context taken here, so it must run after this line.
        context = inflater.getContext();

        // Forces full width and height on the root view, replacing any params from the layout.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView = (ScrollView) view.findViewById(R.id.myscr);
        dataLayout = (LinearLayout) view.findViewById(R.id.data_rl);
        
        loadPhotos();

        return view;
    }

    private void loadPhotos() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 数据库对象
        DbUtils db = DbManager.getDbUtils(getActivity());
        try {
            // 查询语句
            StringBuffer sql = new StringBuffer();
            // Gives one row per date and spot, newest date first. For example, three photos of one
            // spot on one date give one row with count 3. spot, province and city are not grouped,
            // so SQLite takes their values from one row of each group.
            sql.append("select ").append("spot,spot_id,date,").append("province,city,count(scenic_id)")
                    .append(" from ").append("path_photo").append(" where user_id =")
                    .append("?").append(" and scenic_id =").append("?")
                    .append(" group by date,spot_id order by date Desc");
            // 开始查询数据库
            List<DbModel> dbModelList = db.findDbModelAll(new SqlInfo(sql.toString(), userId, scenicId));
            // 依次读出查处的所有相应的同个景区同个景点的图片数
            if (dbModelList != null) {
                // photos is created only when rows exist, so it stays null for an empty result.
                if (dbModelList.size() > 0) {
                    photos = new ArrayList<PathPhoto>();
                    for (DbModel dbModel : dbModelList) {
                        PathPhoto pathPhoto = new PathPhoto();
                        String spot = dbModel.getString("spot");
                        String spotId = dbModel.getString("spot_id");
                        String date = dbModel.getString("date");
                        String provinceCode = dbModel.getString("province");
                        String cityCode = dbModel.getString("city");
                        // The column is read by its expression text, since SQLite names an
                        // unaliased result column that way.
                        int count = dbModel.getInt("count(scenic_id)");
                        pathPhoto.setDate(date);
                        pathPhoto.setSpotId(spotId);
                        pathPhoto.setSpot(spot);
                        pathPhoto.count = count;
                        photos.add(pathPhoto);
                    }

                    // 根据每个相应景区下面的关键字去查询图片绝对路径
                    for (PathPhoto photo : photos) {
                        // 查询语句
                        StringBuffer pathSql = new StringBuffer();
                        // The second query filters by user, spot and date, and orders rows by
                        // timestamp, newest first. Its parameters follow that placeholder order.
                        pathSql.append("select * from ").append("path_photo")
                                .append(" where user_id =").append("?").append(" and spot_id =")
                                .append("?").append(" and date=")
                                .append("?").append(" order by timestamp ").append("Desc");

                        List<DbModel> photoPathList = db.findDbModelAll(new SqlInfo(pathSql.toString(), userId,
                                photo.getSpotId(), photo.getDate()));
                        int regionId = photo.count;
                        int imgRegionId = photo.count;

                    }

                }
            }

        } catch (DbException e) {
            // An error in either query stops loading and is printed. photos keeps whatever it held
            // when the error happened.
            e.printStackTrace();
        }
    }
    
}
