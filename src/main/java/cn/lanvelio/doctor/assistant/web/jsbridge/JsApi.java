package cn.lanvelio.doctor.assistant.web.jsbridge;

/**
 * 实现此接口的类中编写与 web（JavaScript）交互的 API
 */
public interface JsApi {
}
