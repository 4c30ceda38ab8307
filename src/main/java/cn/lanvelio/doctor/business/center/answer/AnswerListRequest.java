/*
 * Holds the paging query for one doctor's answers: the page size and doctor open id are set once,
 * while pageIndex changes for each request and is read back when a result arrives to choose
 * clearing or appending.
 */
package cn.lanvelio.doctor.business.center.answer;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class AnswerListRequest extends BaseViewData {

  private int pageIndex;

  private int pageSize;

  private String docOpenId;

  public String getDocOpenId() {
    return docOpenId;
  }

  public void setDocOpenId(String docOpenId) {
    this.docOpenId = docOpenId;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  @Override
  public boolean checkParams() {
    return false;
  }
}
