-- Stub server: people and work: tasks, leave, and the organisation's own settings (Organisation details).
ALTER TABLE organization ADD COLUMN IF NOT EXISTS orgtype VARCHAR(100) DEFAULT '';
ALTER TABLE organization ADD COLUMN IF NOT EXISTS invoiceformat VARCHAR(100) DEFAULT 'INV-num';
ALTER TABLE organization ADD COLUMN IF NOT EXISTS quotationformat VARCHAR(100) DEFAULT 'QTN-num';

-- taskstatus: 0 open, 1 closed (completed)
CREATE TABLE task (
    id INT AUTO_INCREMENT PRIMARY KEY,
    organizationid INT, createduserid INT, taskuserid INT,
    tasksubject VARCHAR(500), taskdescription VARCHAR(4000), taskstatus INT DEFAULT 0,
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE userleave (
    id INT AUTO_INCREMENT PRIMARY KEY,
    userid INT, organizationid INT, datefrom DATE, dateto DATE, leavetype VARCHAR(100), leavedesc VARCHAR(1000),
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
