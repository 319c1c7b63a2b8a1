/*
 * Starts the Spring Boot application. Components are scanned under the whole com.velvavia package
 * tree, and mapper interfaces in any mapper package are registered with MyBatis. Scheduled tasks
 * are switched on, and hutool's SpringUtil is imported so static code can reach beans.
 */
package com.velvavia.project.yxr;

import cn.hutool.extra.spring.SpringUtil;

import java.util.TimeZone;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.velvavia")
@MapperScan("com.velvavia.**.mapper")
@EnableScheduling
@Import(SpringUtil.class)
public class YxrApplication {

    public static void main(String[] args) {
        SpringApplication.run(YxrApplication.class, args);
    }

    /** JSON times in the JVM's zone, as hutool's DateUtil and the database show them. */
    @Bean
    Jackson2ObjectMapperBuilderCustomizer jacksonTimeZone() {
        // The zone is captured once, when the customizer runs at startup, so later changes to the
        // JVM default are not picked up.
        return builder -> builder.timeZone(TimeZone.getDefault());
    }

}
