package com.telnelin.common.config;

import org.springframework.context.annotation.Configuration;

/** 公共模块装配入口 */
@Configuration
public class CommonConfig {}
