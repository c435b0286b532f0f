SELECT refresh_communication_views();
