/*
 * Profile fields for a user update; none of them is validated.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import lombok.Data;

@Data
public class UpUserDetailDTO {
    private String name;

    private String phone;

    private String address;

    private String detailAddress;

    private String latlng;
}
