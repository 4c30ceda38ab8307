/*
 * Sends exam requests through ExamService and sends successful replies to an ExamView. Each
 * instance carries one action name, and onSuccess uses that name to choose the parse: a question
 * list for loading, or an ExamResult for submission.
 */
package cn.lanvelio.doctor.business.exam;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.model.exam.ExamResult;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

public class ExamRequest extends BaseRequestCallback {

	private static final String ACTION_LOAD_QUESTIONS = "init_getQuestionList";
	private static final String ACTION_SUBMIT_PAPER = "commit_submitPaper";

	private ExamView callback;

	protected ExamRequest(String action, ExamView callback) {
		super(callback);
		requestName = action;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject result) throws JSONException {
		super.onSuccess(result);

		switch (requestName) {
			case ACTION_LOAD_QUESTIONS: {
				// Only the inner list is passed on; a missing "data" field would fail in toString.
				QuestionList object = JSON.parseObject(result.get("data").toString(), QuestionList.class);
				callback.onQuestionsLoaded(object.getList());
				break;
			}

			case ACTION_SUBMIT_PAPER: {
				ExamResult examResult = JSON.parseObject(result.getJSONObject("data").toString(), ExamResult.class);
				// A null result from parsing is dropped without a callback.
				if (examResult != null) {
					callback.showSubmitResult(examResult);
				}
				break;
			}

			default:
				break;
		}
	}

	public static void loadQuestions(Long eId, ExamView callback) {
		ExamService.create().getQuestionList(eId, new ExamRequest(ACTION_LOAD_QUESTIONS, callback));
	}

	public static void submitPaper(Long eId, String answerListString, String beginTime, String endTime, ExamView callback) {
		ExamService.create().submit(eId, answerListString, beginTime, endTime, new ExamRequest(ACTION_SUBMIT_PAPER, callback));
	}
}
