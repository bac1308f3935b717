/*
 * Declares the contract between a selection screen and its presenter for seven profile option
 * lists: trade, job, body type, education level, salary, emotional state and intent of use. Each
 * abstract request method on Presenter pairs with one view callback that receives the loaded list.
 * Adding or removing a list means changing both interfaces together, along with the presenter that
 * implements them.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.TradeInfo;

import java.util.ArrayList;

/**
 * 行业，职业，体型，教育等级，月薪，情感状态，交友目的选择
 */

public interface EditMutiCheckContract {
    interface EditTradeView extends BaseMvpView {
        void getTradeListSuccess(ArrayList<TradeInfo> data);

        void getJobListSuccess(ArrayList<JobsInfo> data);

        void getBodyStampListSuccess(ArrayList<BodyStamp> data);

        void getEduLevelListSuccess(ArrayList<EduLevel> data);

        void getSalaryListSuccess(ArrayList<Salary> data);

        void getEmotionListSuccess(ArrayList<Emotion> data);

        void getIntentUseListSuccess(ArrayList<IntentUse> data);
    }

    /**
     * Bound to EditTradeView through BasePresenter and also declared as a BaseMvpView. Each
     * abstract method here takes no arguments, so callers cannot filter a list, for example jobs
     * by trade, through this contract.
     */
    abstract class Presenter extends BasePresenter<EditTradeView> implements BaseMvpView {

        public Presenter(Context context) {
            super(context);
        }

        public abstract void getTradeList();//请求行业列表数据

        public abstract void getJobList();//请求职业列表数据

        public abstract void getBodyStampList();//请求体型列表数据

        public abstract void getEduLevelList();//请求教育等级列表数据

        public abstract void getSalaryList();//请求薪水列表数据

        public abstract void getEmotionList();//请求情感状态列表数据

        public abstract void getIntentUseList();//请求交友目的列表数据
    }
}
