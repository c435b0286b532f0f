-- IEC 61850 frames (and frame templates) read one logical node, named by its object reference
ALTER TABLE iec61850_frame ADD COLUMN object_reference VARCHAR(255);
ALTER TABLE iec61850_frame_template ADD COLUMN object_reference VARCHAR(255);
