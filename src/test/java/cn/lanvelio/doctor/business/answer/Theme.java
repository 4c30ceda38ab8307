/*
 * Builds the JSON that the quiz status request returns for activity 7, and the "data" intent the
 * quiz and result pages expect. main nests two theme blocks, crazy and partition, which differ
 * only in 'beginDay' (2 and 5). data turns that JSON into an AnswerMainBean and stamps the round
 * type and activity id the tests' reply keys match.
 */
package cn.lanvelio.doctor.business.answer;

import android.content.Intent;

import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;

import com.alibaba.fastjson.JSON;

/** A themed quiz activity as the status reply describes it. */
final class Theme {

    private Theme() {
    }

    static String theme(int beginDay, int seconds) {
        // seconds becomes 'qTime', the per-question timer in seconds.
        return "{'bgc':'#FF5722','color':'#FFFFFF','qTime':" + seconds + ",'score':10,'errBlock':'#FF0000','beginDay':" + beginDay
                + ",'item':{'color':'#333333','bgc':'#FFFFFF','trueColr':'#FFFFFF','trueBgc':'#4CAF50','errColor':'#FFFFFF','errBgc':'#F44336'},"
                + "'dailog':{'color':'#333333','bgc':'#FFFFFF'},'result':{'bgc':'#FF5722','scoreColor':'#FFEB3B'},"
                + "'share':{'info':'来挑战','color':'#FFFFFF','bgc':'#FF5722'}}";
    }

    static String main(int seconds) {
        // The score 123456 and the health 3 are what the home tests read back, and daily
        // activityId 9 is the id the daily entry passes on.
        return "{'status':0,'ext':{'bgc':'#FFF3E0','baseUrl':'http://127.0.0.1:9/a/','topUrl':'http://127.0.0.1:9/top','note':'about:blank',"
                + "'score':123456,'health':3,'dailog':{'color':'#333333','bgc':'#FFFFFF'},'daily':{'activityId':9},"
                + "'crazy':" + theme(2, seconds) + ",'partition':" + theme(5, seconds) + "}}";
    }

    /** The intent AnswerMainActivity builds for the quiz and result pages. */
    static Intent data(String skipFlag, int seconds) {
        // The strings use ' for readability, but fastjson is given standard double-quoted JSON, so
        // every ' is swapped first; an apostrophe inside a value would break the parse.
        AnswerMainBean bean = JSON.parseObject(main(seconds).replace('\'', '"'), AnswerMainBean.class);
        bean.skipFlag = skipFlag;
        // activityId 7 is the id in the other tests' reply keys such as 'activityId':7; the status
        // JSON itself carries none.
        bean.activityId = 7;
        return new Intent().putExtra("data", bean);
    }
}
