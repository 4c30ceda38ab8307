/*
 * Keeps the case-vote list query as public mutable fields with no checks or defaults. categoryCode
 * is a boxed Integer, so it can stay null.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

/**
 * Query for the case-vote list, sent by TspCaseService.requestCaseList: type is the ordering
 * (1 popularity, 3 random), categoryCode the category tab (null in search), keyword the search
 * text.
 */
public class CaseListParams {
    public long refActivityId;
    public int type;
    public String caseType;
    public Integer categoryCode;
    public String keyword;
}
