package cn.lanvelio.doctor.business.model.study.guess;

/**
 * “猜你喜欢”与病种分组里的一门课程；页面不读取它的字段
 */
public class Course {
}
