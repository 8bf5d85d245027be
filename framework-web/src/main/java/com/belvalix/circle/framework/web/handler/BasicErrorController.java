/*
 * Replaces the default error endpoint for requests the servlet container forwards to the error
 * path. The status already on the response is mapped to a ResultResponse failure. The result is
 * tagged with the application name and request URL, then written as JSON. The controller is
 * registered unless framework.enable is set to false, because matchIfMissing also covers an absent
 * property.
 */
package com.belvalix.circle.framework.web.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.framework.web.WebEnvironment;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Objects;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
@Controller
@RequestMapping("${server.error.path:${error.path:/error}}")
public class BasicErrorController implements ErrorController {

    private static final Logger log = LoggerFactory.getLogger(BasicErrorController.class);

    private final ObjectMapper objectMapper;

    private final WebEnvironment webEnvironment;

    /**
     * SneakyThrows lets IOException from getWriter or writeValueAsString escape without a throws
     * clause.
     */
    @SneakyThrows
    @RequestMapping
    public void error(HttpServletRequest request, HttpServletResponse response) {
        // The status must be read here, before the setStatus call below overwrites it with the
        // mapped error code.
        ResultResponse resultResponse = createResultResponse(response);

        String reqUrl = ApplicationRequestUtils.getReqUrl(request);
        // The URL from ApplicationRequestUtils goes through StringUtils.isBlankOrElse, with the
        // servlet request URI as the alternative value.
        resultResponse.setServiceExt(
                webEnvironment.getApplicationName(),
                StringUtils.isBlankOrElse(reqUrl, request.getRequestURI())
        );

        response.setContentType("application/json");
        // The HTTP status sent is the result's error code, not the status the container set. The
        // two agree only as far as the ResponseErrorCode values match the HTTP codes.
        response.setStatus(resultResponse.getErrorCode());
        response.getWriter().write(objectMapper.writeValueAsString(resultResponse));
    }

    private ResultResponse<?> createResultResponse(HttpServletResponse httpServletResponse) {
        // Ten specific statuses are mapped, and every other value falls through to
        // INTERNAL_SERVER_ERROR. For example, 404 maps to NOT_FOUND, while 409 or 500 reach the
        // final return.
        int status = httpServletResponse.getStatus();
        if (Objects.equals(status, HttpServletResponse.SC_BAD_REQUEST)) {
            return ResultResponse.failure(ResponseErrorCode.REQUEST_PARAMETER_ERROR);
        } else if (Objects.equals(status, HttpServletResponse.SC_UNAUTHORIZED)) {
            return ResultResponse.failure(ResponseErrorCode.UNAUTHORIZED);
        } else if (Objects.equals(status, HttpServletResponse.SC_FORBIDDEN)) {
            return ResultResponse.failure(ResponseErrorCode.FORBIDDEN);
        } else if (Objects.equals(status, HttpServletResponse.SC_NOT_FOUND)) {
            return ResultResponse.failure(ResponseErrorCode.NOT_FOUND);
        } else if (Objects.equals(status, HttpServletResponse.SC_METHOD_NOT_ALLOWED)) {
            return ResultResponse.failure(ResponseErrorCode.METHOD_NOT_ALLOWED);
        } else if (Objects.equals(status, HttpServletResponse.SC_NOT_ACCEPTABLE)) {
            return ResultResponse.failure(ResponseErrorCode.NOT_ACCEPTABLE);
        } else if (Objects.equals(status, HttpServletResponse.SC_LENGTH_REQUIRED)) {
            return ResultResponse.failure(ResponseErrorCode.LENGTH_REQUIRED);
        } else if (Objects.equals(status, HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE)) {
            return ResultResponse.failure(ResponseErrorCode.UNSUPPORTED_MEDIA_TYPE);
        } else if (Objects.equals(status, HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE)) {
            return ResultResponse.failure(ResponseErrorCode.REQUESTED_RANGE_NOT_SATISFIABLE);
        } else if (Objects.equals(status, HttpServletResponse.SC_SERVICE_UNAVAILABLE)) {
            return ResultResponse.failure(ResponseErrorCode.SERVICE_UNAVAILABLE);
        }
        return ResultResponse.failure(ResponseErrorCode.INTERNAL_SERVER_ERROR);
    }

    public BasicErrorController(
            final ObjectMapper objectMapper,
            final WebEnvironment webEnvironment) {
        this.objectMapper = objectMapper;
        this.webEnvironment = webEnvironment;
    }
}
