/*
 * Bound STS settings, including an access policy that can be given inline or loaded from a
 * classpath file. readPolicyJson fills policy from policyFile only when policy is blank and
 * policyFile is set. An inline policy therefore always wins over the file.
 */
package com.belvalix.circle.component.oss.aliyun.props;

import cn.hutool.core.io.resource.ClassPathResource;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import lombok.Data;

@Data
public class AliYunStsEndpointProperties {

    private String endpoint;

    private String roleArn;

    private Long tokenExpireTime;

    private String policy;

    private String policyFile;

    public void readPolicyJson() {
        if (StringUtils.isNotBlank(policy)) {
            return;
        }
        if (StringUtils.isBlank(policyFile)) {
            return;
        }
        ClassPathResource resource = new ClassPathResource(policyFile);
        StringBuilder builder = new StringBuilder();
        // Lines are appended without separators, so the stored policy is the file's text on one
        // line. On an IOException the trace is printed and policy is set to whatever text was read
        // before the failure.
        try (var br = new BufferedReader(new InputStreamReader(resource.getStream()))) {
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        policy = builder.toString();
    }

}
