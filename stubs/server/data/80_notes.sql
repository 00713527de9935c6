-- Stub server: notes. A note is a FEEDBACK row of activity (subject, description = its comments); its kind
-- (Comment, Suggestion, Feedback) goes in a column of its own.
ALTER TABLE activity ADD COLUMN typeoffeedback VARCHAR(50);

-- The pictures that /save_gallery records for an activity (note, payment, expense). They often arrive before
-- the activity itself (a queued write), which then takes them onto its row.
CREATE TABLE gallery (
    id INT AUTO_INCREMENT PRIMARY KEY,
    activityid VARCHAR(64), activitytype VARCHAR(50), customerid VARCHAR(64), userid INT, orgid INT,
    galleryjson VARCHAR(4000), createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
