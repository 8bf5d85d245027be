/*
 * Request body that carries one group ID and the list of custom group attributes to set for it.
 * Each attribute is an ImmutableKeyValuePair with a String key and a value of any type, serialized
 * under GroupAttr.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.tool.core.tuple.ImmutableKeyValuePair;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * The attribute values are typed as Object, so their JSON form depends on the runtime type Jackson
 * serializes; Lombok adds the accessors, builder and both constructors.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImGroupCustomAttrUpdateParam implements Serializable, RequestParam {

    /**
     * Fixed serialVersionUID so that serialized instances stay readable after recompiling.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 群组ID
     */
    @JsonProperty("GroupId")
    private String groupId;

    /**
     * 群云端属性
     */
    @JsonProperty("GroupAttr")
    private List<ImmutableKeyValuePair<String, Object>> groupAttr;

}
